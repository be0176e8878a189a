/*
 * Builds a layered face-guide overlay: a backdrop mask, an oval border, a sector target view and
 * an animated icon are stacked in one full-size container, with a set of sector views that can be
 * rebuilt. Callers first pass two face rects, a scale and a content size to initOvalAreas, which
 * maps them to screen rects stored in originalOval and ovalRect. setStage, animateOval,
 * animateBackdrop and animateIcon then animate those rects over 60 integer steps. The animating
 * flag gates the icon animations and the backdrop fade in and out. The overridden invalidate
 * redraws the backdrop, border, sector target and each sector view together.
 */
package com.ralnevio.facesdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.AnimatedIconView;
import app.api.FaceMessage;
import app.api.FaceRect;
import app.api.OvalSectorView;
import app.api.ProcessingStage;
import app.api.SectorView;

import app.liveness.DimenIds;
import app.liveness.Sdk;
import app.liveness.StyleableAttrs;
import app.liveness.StyleableIds;

import app.ui.theme.ThemeStyler;

import facecapture.ScreenThemeKey;

import java.util.ArrayList;
import java.util.List;

import app.overlay.IconAnimationListener;
import app.overlay.OvalRevealListener;
import app.overlay.StageListener;
import app.overlay.OvalBackdropView;
import app.overlay.OvalBorderView;

/** 人臉區域視圖類 */
public final class FaceAreaView extends FrameLayout {
	/** 深色遮罩色值 */
	public int darkOverlayColor;
	/** 淺色遮罩色值 */
	public int lightOverlayColor;
	/** 啟用光線狀態 */
	public boolean lightEnabled;

	/** 繪製屬性 */
	public float scaleX;
	/**
	 * Together with scaleX, these are saved by initOvalAreas and reused by animateIcon, so both
	 * mappings use the same factors and centering offset.
	 */
	public float scaleY;
	public int contentWidth;
	public int contentHeight;

	/** 目標區域矩形 */
	public RectF ovalRect;
	/** 原始區域矩形 */
	public RectF originalOval;

	/** 背景區域觸底視圖 */
	public OvalBackdropView backdropView;
	/** 邊框視圖 */
	public OvalBorderView borderView;

	/** 區塊數據 */
	public final ArrayList<SectorView> sectorViews = new ArrayList<>();

	/** 處理狀態 */
	public ProcessingStage stage = ProcessingStage.eFL_ProcessingStage_Normal;
	/** 臉部穩定狀態 */
	public boolean faceHoldStill;
	/** 是否移動中判定 */
	public boolean animating;

	/** 邊框與區塊色值 */
	public int strokeActiveColor;
	public int strokeNormalColor;
	public int sectorColor;
	/**
	 * -1 means no sector has been selected yet; setCurrSector ignores a repeat of the stored
	 * index.
	 */
	public int currentSector = -1;
	/**
	 * Maps a zero-based index to the one-based number given to sector views, so indexes must stay
	 * within 0 to 7.
	 */
	public final int[] sectorNumbers = new int[]{1, 2, 3, 4, 5, 6, 7, 8};

	/** 區塊目標顯示代理視圖 */
	public OvalSectorView sectorView;
	/** 動畫圖示視圖 */
	public AnimatedIconView iconView;

	/**
	 * 建構子
	 * @param context 上下文
	 * @param attrs XML自訂屬性數據
	 */
	public FaceAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 載入XML內色值
		loadColors(context);
		// 初始化內容視圖與樣式
		initViews();
	}

	/**
	 * 依臉部區域計算畫面上的矩形
	 * @param instance 實體
	 * @param faceRect 臉部區域
	 * @param scaleX 水平縮放
	 * @param scaleY 垂直縮放
	 * @param contentWidth 內容寬度
	 * @param contentHeight 內容高度
	 * @return 矩形面積
	 */
	public static RectF computeOvalRect(FaceAreaView instance, FaceRect faceRect, float scaleX, float scaleY, int contentWidth, int contentHeight) {
		if (instance == null) {
			return new RectF(0, 0, 0, 0);
		} else {
			// The centering offset is half the gap between the view and the content size. Example:
			// a view 1080 wide with content 1000 gives an offset of 40, and a face centered at x
			// 250 with half-axis 100 and scaleX 1 spans 190 to 390.
			float sizeX = (instance.getWidth() - contentWidth) / 2f;
			float sizeY = (instance.getHeight() - contentHeight) / 2f;
			return new RectF(
					(faceRect.center.x - faceRect.axes.x) * scaleX + sizeX,
					(faceRect.center.y - faceRect.axes.y) * scaleY + sizeY,
					(faceRect.center.x + faceRect.axes.x) * scaleX + sizeX,
					(faceRect.center.y + faceRect.axes.y) * scaleY + sizeY
			);
		}
	}

	/**
	 * 取得動畫圖示視圖
	 * @return 動畫圖示視圖
	 */
	public static AnimatedIconView getIconView(FaceAreaView instance) {
		return instance.iconView;
	}

	// ------------------------------------------------ 動畫 USE 主要功能 ------------------------------------------------

	private void updateOvalRect(float size, RectF rect, ValueAnimator animation) {
		// The animated value runs from 1 to 60, so the side grows from size/60 to the full size.
		// For example, size 300 at step 30 gives 150. The result is a square around the rect's
		// center, not the rect's own proportions.
		float sizeRat = (size * ((int) animation.getAnimatedValue())) / 60f;
		rect = new RectF(rect.centerX() - sizeRat / 2.f, rect.centerY() - sizeRat / 2.f, rect.centerX() + sizeRat / 2.f, rect.centerY() + sizeRat / 2.f);
		backdropView.setOvalRectF(rect);
		borderView.setOvalRectF(rect);
		invalidate();
	}

	/**
	 * 容器縮放動畫
	 * @param listener 監聽事件
	 * @param startRect 開始矩形
	 * @param endRect 結束矩形
	 * @param instance 實體
	 */
	public static void startOvalAnimation(Animator.AnimatorListener listener, RectF startRect, RectF endRect, FaceAreaView instance) {
		// Delegates with returnToStart false, so the oval ends at endRect.
		instance.animateOval(startRect, endRect, false, listener);
	}

	/**
	 * 設置區塊與區域動畫
	 * @param rect 矩形區域
	 * @param sizeRat 高度差
	 * @param animation 數值動畫
	 */
	private void updateOvalAndSectorRect(RectF rect, float sizeRat, ValueAnimator animation) {
		// The side starts at the begin height plus 1/60 of the height delta and reaches the height
		// plus the full delta at step 60. For example, height 200, delta 100 and step 30 give 250.
		// rect is always the begin rect, so the center stays fixed.
		float sizeRatVal = (sizeRat * ((int) animation.getAnimatedValue())) / 60f + rect.height();
		rect = new RectF(rect.centerX() - sizeRatVal / 2.f, rect.centerY() - sizeRatVal / 2.f, rect.centerX() + sizeRatVal / 2.f, rect.centerY() + sizeRatVal / 2.f);
		backdropView.setOvalRectF(rect);
		sectorView.setOvalRectF(rect);
		borderView.setOvalRectF(rect);
		invalidate();
	}

	/**
	 * 設置圖示動畫
	 * @param message 臉部信息
	 * @param ovalRect 起始矩形面積
	 * @param iconWidth 圖示寬度
	 * @param iconHeight 圖示高度
	 * @param size 初始尺寸倍率
	 * @param cx 圖示中心點X
	 * @param cy 圖示中心點Y
	 * @param animation 數值動畫
	 */
	private void updateIconAnimation(FaceMessage message, RectF ovalRect, int iconWidth, int iconHeight, float size, int cx, int cy, ValueAnimator animation) {
		// Converts the 1 to 60 step into a fraction from 1/60 to 1.
		float param = (int) animation.getAnimatedValue() / 60f;
		if (message == FaceMessage.eFL_Message_FitFaceIntoOval) {
			// Moves the icon's top-left corner linearly from the converted start rect toward
			// originalOval's corner, while the icon keeps originalOval's width and height.
			int left = (int) (ovalRect.left + (originalOval.left - ovalRect.left) * param);
			int top = (int) (ovalRect.top + (originalOval.top - ovalRect.top) * param);
			RectF end = new RectF(left, top, left + iconWidth, top + iconHeight);
			iconView.setOvalRectF(end);
		} else {
			// Scale runs from size to 1: MoveAway starts at 1.6 and shrinks, and other messages
			// start at 0.5 and grow. At step 30 with 0.5 the scale is 0.75.
			float scale = size + (1 - size) * param;
			RectF end = new RectF(cx - iconWidth / 2f * scale, cy - iconHeight / 2f * scale, cx + iconWidth / 2f * scale, cy + iconHeight / 2f * scale);
			iconView.setOvalRectF(end);
		}
		iconView.invalidate();
	}

	/**
	 * 取得視圖區域大小
	 * @return 矩形面積
	 */
	public static RectF getOvalRect(FaceAreaView instance) {
		return instance.ovalRect;
	}

	/**
	 * 取得區塊視圖
	 * @return 區塊視圖
	 */
	public static OvalSectorView getSectorView(FaceAreaView instance) {
		return instance.sectorView;
	}

	/**
	 * 取得區塊視圖數據
	 * @return 區塊視圖數據
	 */
	public static List<SectorView> getSectorViews(FaceAreaView instance) {
		return instance.sectorViews;
	}

	/**
	 * 啟用固定的光線遮罩色值
	 */
	public final void enableLight() {
		lightEnabled = true;
	}

	/**
	 * 關閉臉部穩定狀態
	 */
	public final void releaseHoldStill() {
		setFaceHoldStill(false);
		borderView.stopEaseInOut();
	}

	/**
	 * 開啟臉部穩定狀態
	 */
	public final void holdStill() {
		setFaceHoldStill(true);
		borderView.startEaseInOut();
	}

	/**
	 * 顯示在中心點的圖示
	 */
	public final void showIconAtCenter() {
		// Returns while another animation holds the flag, so the icon isn't restarted.
		if (animating)
			return;
		startAnimating();
		// The icon square has a side of two thirds of the oval height and is centered on the oval;
		// a 300-high oval gives a 200 square.
		float radius = ovalRect.height() / 3f;
		RectF rect = new RectF(ovalRect.centerX() - radius, ovalRect.centerY() - radius,
				ovalRect.centerX() + radius, ovalRect.centerY() + radius);
		iconView.setAnimating(true, rect);
		iconView.setVisibility(View.VISIBLE);
		iconView.invalidate();
	}

	/**
	 * 關閉圖示
	 */
	public final void hideIcon() {
		iconView.setAnimating(false, null);
		iconView.setVisibility(View.GONE);
		stopAnimating();
	}

	/** 暫停動畫 */
	public final void stopAnimating() {
		// The flag guard makes each fade run once per transition; startAnimating mirrors it.
		if (!animating)
			return;
		animating = false;
		backdropView.fadeOut();
	}

	/**
	 * 開始動畫
	 */
	public final void startAnimating() {
		if (animating)
			return;
		animating = true;
		backdropView.fadeIn(getOvalRectF());
	}

	/**
	 * 取得區域(半徑無調整)
	 * @return 區域舉行
	 */
	public RectF getOvalRectF() {
		return ovalRect;
	}

	public void setTargetSector(int targetSector) {
		// targetSector is an index into sectorNumbers. Every sector view is reset so that no
		// earlier highlight remains.
		this.sectorView.setSectorNumber(sectorNumbers[targetSector]);
		this.sectorView.invalidate();
		for (SectorView view : sectorViews) {
			view.resetView();
			view.invalidate();
		}
	}

	/**
	 * 取得遮罩色值
	 * @return 色值
	 */
	public int getOverlayColor() {
		return backdropView.getOverlayColor();
	}

	/** 是否啟用透明背景 */
	public void setBackgroundOverlayTransparent(boolean isTransparent) {
		this.backgroundOverlayTransparent = isTransparent;
	}

	public boolean backgroundOverlayTransparent;

	/**
	 * 設置當前區塊
	 * @param sector 當前區塊
	 */
	public void setCurrSector(int sector) {
		// Rejects indexes outside 0 to 7 and the current index, so the views update only on a real
		// change.
		if (sector < 0 || sector > 7 || currentSector == sector)
			return;
		currentSector = sector;
		for (SectorView view : sectorViews) {
			// State 0 goes to the view whose number matches the selected sector and 1 to all
			// others. The flag tells every view whether the selected sector is also the target.
			view.setState(view.getSectorNumber() == sectorNumbers[sector] ? 0 : 1, sectorNumbers[sector] == sectorView.getSectorNumber());
			view.invalidate();
		}
	}

	/**
	 * 設置臉部穩定狀態
	 * @param stay 穩定狀態
	 */
	public void setFaceHoldStill(boolean stay) {
		// In the Near stage the border is hidden, so hold-still changes are ignored and
		// faceHoldStill keeps its value.
		if (stage == ProcessingStage.eFL_ProcessingStage_Near)
			return;

		faceHoldStill = stay;
		borderView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);
		// Thickness switches between two dimension resources along with the color.
		borderView.setRingBounds(ovalRect, getResources().getDimension(faceHoldStill ? DimenIds.ovalActiveThickness : DimenIds.ovalThickness));
		borderView.invalidate();
	}

	/**
	 * 設置光線狀態
	 * @param isBrightness 是否明亮
	 */
	public void setLightState(boolean isBrightness) {
		int lightColor;
		// With lightEnabled, fixed colors replace the theme colors read by loadColors.
		if (lightEnabled) {
			lightColor = Color.parseColor(isBrightness ? "#F0FFFFFF" : "#A6000000");
		}else {
			lightColor = isBrightness ? lightOverlayColor : darkOverlayColor;
		}

		backdropView.setOverlayColor(lightColor, backgroundOverlayTransparent);
	}

	/**
	 * 設置區塊數量
	 * @param numSectors 區塊數量
	 */
	public void setNumSectors(int numSectors) {
		// Removes the previous container by its tag, so repeated calls don't stack sector layers;
		// the list is cleared to match.
		removeView(findViewWithTag("SectorsConstraintLayout"));
		sectorViews.clear();
		ConstraintLayout sectorsContainer = new ConstraintLayout(getContext());
		sectorsContainer.setTag("SectorsConstraintLayout");
		sectorsContainer.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams params = null;
		for (int i = 0; i < numSectors; i++) {
			params = new FrameLayout.LayoutParams(
					ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
			SectorView sector = new SectorView(getContext());
			sector.setNumSectors(numSectors);
			sector.setSectorNumber(sectorNumbers[i]);
			sector.setLayoutParams(params);
			sector.setColor(sectorColor);
			sectorsContainer.addView(sector);
			// New sectors start fully transparent.
			sector.setAlpha(0);
			sectorViews.add(sector);
		}
		addView(sectorsContainer);
		invalidate();
	}

	/**
	 * 設置區塊目標視圖的區塊數量
	 * @param numSectors 區塊數量
	 */
	public final void setOvalNumSectors(int numSectors) {
		this.sectorView.setNumSectors(numSectors);
	}

	public void setRotation(int rotation) {

	}

	/**
	 * 設置設置進度條
	 * @param progress 進度
	 */
	public void setProgress(float progress) {
		borderView.setProgress(progress);
		for (SectorView sectorView : sectorViews) {
			sectorView.setProgress(progress);
		}
	}

	/**
	 * 設置操作狀態
	 * @param stage 狀態
	 */
	public void setStage(ProcessingStage stage) {
		this.stage = stage;
		// Normal shows the border at ovalRect, hides and clears all sector layers, and grows the
		// backdrop from the oval's center.
		if (stage == ProcessingStage.eFL_ProcessingStage_Normal) {
			borderView.setOvalRectF(ovalRect);
			borderView.setVisibility(View.VISIBLE);
			for (SectorView sectorView : sectorViews) {
				sectorView.setVisibility(View.INVISIBLE);
				sectorView.setOvalRectF(null);
			}
			sectorView.setOvalRectF(null);
			sectorView.setVisibility(View.INVISIBLE);
			animateBackdrop(ovalRect);
			invalidate();
		} else {
			// The stage is already stored, so in Near the hold-still reset returns early, but the
			// border's ease animation is still stopped. The oval then animates from ovalRect to
			// originalOval and back, and StageListener receives completion.
			releaseHoldStill();
			borderView.setOvalRectF(null);
			borderView.setVisibility(View.INVISIBLE);

			sectorView.setVisibility(View.VISIBLE);
			animateOval(ovalRect, originalOval, true, new StageListener(this));
		}
	}

	/**
	 * 初始化區域與值
	 * @param ovals 矩形面積集
	 */
	public final void initOvalAreas(ArrayList<FaceRect> ovals, float scaleX, float scaleY, int contentWidth, int contentHeight) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;

		// Exactly two rects are required: index 0 becomes originalOval and index 1 becomes
		// ovalRect. Otherwise only a log line is written and the earlier rects stay. The offset
		// uses getWidth and getHeight, which are 0 before layout.
		if (ovals != null && ovals.size() == 2) {
			originalOval = FaceAreaView.computeOvalRect(this, ovals.get(0), this.scaleX, this.scaleY, this.contentWidth, this.contentHeight);
			ovalRect = FaceAreaView.computeOvalRect(this, ovals.get(1), this.scaleX, this.scaleY, this.contentWidth, this.contentHeight);
		} else {
			Sdk.getInstance().logger.log("Cannot init face area for empty oval area list");
		}
	}

	@Override
	public final void invalidate() {
		// iconView isn't included here; its callers invalidate it themselves.
		super.invalidate();
		backdropView.invalidate();
		borderView.invalidate();
		sectorView.invalidate();
		for (SectorView currentSector : sectorViews) {
			currentSector.invalidate();
		}
	}

	// ------------------------------------------------ 初始化相依方法 CONSTRUCTOR REQUIREMENT ------------------------------------------------

	/**
	 * 取得xml數據
	 * @param context 上下文
	 */
	public final void loadColors(Context context) {
		// Fallback colors apply when the theme lacks the attributes, and the finally block
		// recycles the TypedArray even if a read throws.
		TypedArray ta = context.getTheme().obtainStyledAttributes(StyleableAttrs.faceAreaStyle, StyleableIds.faceArea);
		try {
			darkOverlayColor = ta.getColor(StyleableIds.faceAreaDarkColor, Color.parseColor("#A6000000"));
			lightOverlayColor = ta.getColor(StyleableIds.faceAreaLightColor, Color.parseColor("#F0FFFFFF"));
		} finally {
			ta.recycle();
		}
	}

	/**
	 * 套用主題色值
	 * @param styler 主題樣式
	 */
	public final void applyTheme(ThemeStyler styler) {
		this.sectorView.setTargetSectorColor(styler.getColor(ScreenThemeKey.CAMERA_SCREEN_SECTOR_TARGET, getResources()));
		this.sectorView.setOvalColor(styler.getColor(ScreenThemeKey.CAMERA_SCREEN_STROKE_NORMAL, getResources()));
		strokeActiveColor = styler.getColor(ScreenThemeKey.CAMERA_SCREEN_STROKE_ACTIVE, getResources());
		strokeNormalColor = styler.getColor(ScreenThemeKey.CAMERA_SCREEN_STROKE_NORMAL, getResources());
		// The border color is reapplied at once to match the current hold-still state. Existing
		// sectors get the new color, and later ones pick it up in setNumSectors.
		borderView.setBorderColor(faceHoldStill ? strokeActiveColor : strokeNormalColor);
		sectorColor = styler.getColor(ScreenThemeKey.CAMERA_SCREEN_SECTOR_ACTIVE, getResources());
		for (SectorView view : sectorViews) {
			view.setColor(sectorColor);
		}
		invalidate();
	}

	public final void animateBackdrop(RectF backdropOvalRect) {
		if (backdropOvalRect == null)
			return;

		float sizeRatio = backdropOvalRect.height();
		// Sixty integer steps over 250 ms with deceleration; updateOvalRect turns each step into a
		// square side.
		ValueAnimator animation = ValueAnimator.ofInt(1, 60);
		animation.setDuration(250);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addUpdateListener(animationSteps -> this.updateOvalRect(sizeRatio, backdropOvalRect, animationSteps));
		animation.start();
	}

	/**
	 * 容器縮放動畫
	 * @param endRect 結束矩形面積
	 * @param returnToStart 結束後是否縮放回開始矩形
	 * @param listener 監聽事件
	 */
	public final void animateOval(RectF beginRect, RectF endRect, final boolean returnToStart, final Animator.AnimatorListener listener) {
		if (beginRect == null || endRect == null)
			return;

		// A negative difference makes the oval shrink.
		float sizeRatio = endRect.height() - beginRect.height();

		ValueAnimator animation = ValueAnimator.ofInt(1, 60);
		animation.setDuration(250);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addUpdateListener(animationSteps -> this.updateOvalAndSectorRect(beginRect, sizeRatio, animationSteps));
		// OvalRevealListener receives both rects, the caller's listener and returnToStart for the
		// end-of-animation work.
		animation.addListener(new OvalRevealListener(listener, endRect, beginRect, this, returnToStart));
		animation.start();
	}

	/**
	 * 初始化視圖與元件
	 */
	public final void initViews() {
		ConstraintLayout container = new ConstraintLayout(getContext());
		container.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));

		backdropView = new OvalBackdropView(getContext());
		borderView = new OvalBorderView(getContext());
		sectorView = new OvalSectorView(getContext());
		iconView = new AnimatedIconView(getContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
		backdropView.setLayoutParams(params);
		borderView.setLayoutParams(params);
		sectorView.setLayoutParams(params);
		iconView.setLayoutParams(params);

		// Add order sets drawing order: the backdrop is at the bottom, then the border and the
		// sector target, with the icon on top. All four share one LayoutParams object.
		container.addView(backdropView);
		container.addView(borderView);
		container.addView(sectorView);
		container.addView(iconView);

		addView(container);
	}

	/**
	 * 重置區域與視圖狀態
	 */
	public final void reset() {
		// Clears the rects and hides the sector layers without animating, and forces the stage
		// back to Normal. The animating flag and the icon are left unchanged.
		backdropView.setOvalRectF(null);
		borderView.setOvalRectF(null);
		borderView.setVisibility(View.VISIBLE);
		for (SectorView sectorView : sectorViews) {
			sectorView.setVisibility(View.INVISIBLE);
			sectorView.setOvalRectF(null);
		}
		this.sectorView.setOvalRectF(null);
		this.sectorView.setVisibility(View.INVISIBLE);
		stage = ProcessingStage.eFL_ProcessingStage_Normal;
		invalidate();
	}

	/**
	 * 播放圖示提示動畫
	 * @param startRect 開始矩形
	 * @param message 臉部信息類別
	 * @return 是否啟動成功
	 */
	public final boolean animateIcon(RectF startRect, final FaceMessage message, Animator.AnimatorListener listener) {
		// Refuses while another animation runs or before initOvalAreas has set originalOval.
		if (animating || originalOval == null)
			return false;
		startAnimating();
		RectF ovalRect = null;
		// Only FitFaceIntoOval converts startRect into view coordinates, with the same scale and
		// offset as computeOvalRect, before adjusting its horizontal edges. For other messages
		// ovalRect stays null, because updateIconAnimation doesn't read it then.
		if (message == FaceMessage.eFL_Message_FitFaceIntoOval) {
			Point size = new Point();
			size.x = (int) startRect.width() / 2;
			size.y = (int) startRect.height() / 2;

			Point center = new Point();
			center.x = (int) startRect.centerX();
			center.y = (int) startRect.centerY();

			float scaleX = FaceAreaView.this.scaleX;
			float scaleY = FaceAreaView.this.scaleY;
			int cameraWidth = FaceAreaView.this.contentWidth;
			int cameraHeight = FaceAreaView.this.contentHeight;

			float sizeX = (getWidth() - cameraWidth) / 2f;
			float sizeY = (getHeight() - cameraHeight) / 2f;

			ovalRect = new RectF(
					(center.x - size.x) * scaleX + sizeX,
					(center.y - size.y) * scaleY + sizeY,
					(center.x + size.x) * scaleX + sizeX,
					(center.y + size.y) * scaleY + sizeY
			);

			ovalRect.left = getWidth() - ovalRect.right;
			ovalRect.right = getWidth() - ovalRect.left;
		}

		// The icon size and center come from originalOval.
		int width = (int) (originalOval.right - originalOval.left);
		int height = (int) (originalOval.bottom - originalOval.top);
		int cx = (int) (originalOval.left + width / 2);
		int cy = (int) (originalOval.top + height / 2);
		float size = message == FaceMessage.eFL_Message_MoveAway ? 1.6f : 0.5f;

		iconView.setVisibility(View.VISIBLE);

		RectF finalOvalRect = ovalRect;
		ValueAnimator animation = ValueAnimator.ofInt(1, 60);
		// Sixty steps over one second; IconAnimationListener receives this view and the caller's
		// listener.
		animation.setDuration(1000);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.addUpdateListener(animationSteps -> this.updateIconAnimation(message, finalOvalRect, width, height, size, cx, cy, animationSteps));
		animation.addListener(new IconAnimationListener(this, listener));
		animation.start();

		return true;
	}
}

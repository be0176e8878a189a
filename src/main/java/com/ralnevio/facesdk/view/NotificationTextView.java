/*
 * Shows hint text that can blink, fading new hints in and hiding itself for an empty hint. A theme
 * attribute read at construction turns on the blink. setHintText skips a repeat of the current
 * text and hides the view at once for null or empty text. Otherwise it fades alpha to 1 over 250
 * ms, then sets the text and shows the view.
 */
package com.ralnevio.facesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.liveness.StyleableIds;

import android.widget.TextView;

/** 通知文字視圖 */
public final class NotificationTextView extends TextView {
    /**
     * Starts empty, so an initial empty hint is ignored as a repeat.
     */
    public String hintText = "";

    /**
     * 建構子
     * @param context 上下文
     * @param attrs XML自訂屬性數據
     */
    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 取得視圖xml數據
     * @param context 上下文
     * @param attrs 屬性内容
     */
    public final void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.notificationText, 0, 0);
        try {
            setShowBlinkingAnimation(ta.getBoolean(StyleableIds.notificationTextBlinking, false));
        } finally {
            ta.recycle();
        }
    }

    /**
     * 設置是否顯示閃爍動畫
     * @param showBlinkingAnimation 動畫啟動狀態
     */
    public void setShowBlinkingAnimation(boolean showBlinkingAnimation) {
        if (!showBlinkingAnimation) {
            clearAnimation();
            return;
        }
        // Alpha goes from 1 to 0.3 and back every 500 ms, reversing until it is cleared.
        Animation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    /**
     * 設置提示文字
     * @param hintText 提示文字
     */
    public void setHintText(String hintText) {
        if (this.hintText != null && this.hintText.equals(hintText))
            return;

        this.hintText = hintText;
        if (hintText == null || hintText.isEmpty()) {
            // Cancelling keeps a pending fade's end action from showing the old text after the
            // view is hidden.
            animate().cancel();
            setAlpha(0f);
            setVisibility(View.GONE);
        } else {
            // The text is set only after the fade completes, and the view may stay GONE while it
            // fades.
            animate().withEndAction(() -> showText(hintText)).alpha(1f).setDuration(250).start();
        }
    }

    /**
     * 顯示文字
     * @param text 顯示文字
     */
    private void showText(String text) {
        setText(text);
        setVisibility(View.VISIBLE);
    }
}

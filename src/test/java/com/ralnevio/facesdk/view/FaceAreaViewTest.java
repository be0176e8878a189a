/*
 * Checks FaceAreaView and NotificationTextView by what their child views draw, using a Canvas
 * subclass that records the colours of ovals, paths and fills instead of pixels. The main test
 * inflates the capture layout and lays the area out at 1000 by 1000. It applies a theme with three
 * marker colours, then walks through stages, hold-still, progress, backdrop lighting, sectors and
 * icon animations. settle lets the main looper finish animations before each check. The second
 * test builds a blinking NotificationTextView from an attribute set and follows its hint
 * visibility.
 */
package com.ralnevio.facesdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import app.api.CaptureLayoutBinding;
import app.api.FaceMessage;
import app.api.FaceRect;
import app.api.ProcessingStage;
import app.api.SectorView;
import app.liveness.R;
import app.ui.theme.ThemeStyler;

import facecapture.ScreenThemeKey;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceAreaViewTest {
    /** A canvas that notes the colour of each oval, path and fill drawn on it. */
    static final class Recorder extends Canvas {
        /**
         * Entries read like "path ff000011": the kind of draw, then the ARGB colour as lowercase
         * hex from Integer.toHexString.
         */
        final List<String> ops = new ArrayList<>();
        /**
         * Only the three overridden calls are noted; other calls such as drawRect or drawArc still
         * draw into the bitmap but leave no entry.
         */
        Recorder() { super(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)); }
        @Override public void drawOval(RectF oval, Paint paint) { ops.add("oval " + Integer.toHexString(paint.getColor())); }
        @Override public void drawPath(Path path, Paint paint) { ops.add("path " + Integer.toHexString(paint.getColor())); }
        @Override public void drawColor(int color) { ops.add("fill " + Integer.toHexString(color)); }
    }

    /**
     * View.draw also draws a ViewGroup's children, so the list covers the whole subtree in drawing
     * order.
     */
    static List<String> draw(View view) {
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas.ops;
    }

    /**
     * Builds an oval from its centre and half-axes. For example, rect(500, 500, 200, 250) spans x
     * 300..700 and y 250..750, which is the RectF expected from getOvalRectF below.
     */
    static FaceRect rect(int centerX, int centerY, int halfWidth, int halfHeight) {
        FaceRect r = new FaceRect();
        r.axes = new Point(halfWidth, halfHeight);
        r.center = new Point(centerX, centerY);
        return r;
    }

    static void settle() {
        // Two seconds of looper time let the view's animations run to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void ovalStageProgressSectorsBrightnessHoldStillAndIconsShowInWhatTheChildViewsDraw() {
        Context context = RuntimeEnvironment.getApplication();
        FaceAreaView view = CaptureLayoutBinding.inflate(LayoutInflater.from(context)).faceAreaView;
        assertEquals(0xB3000000, view.darkOverlayColor);
        assertEquals(0xCCFFFFFF, view.lightOverlayColor);
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 1000);

        ThemeStyler theme = new ThemeStyler.Builder().build();
        // The three keys get distinct marker colours (…11, …22, …33), so a recorded colour shows
        // which theme key a child used.
        theme.resourceIds.put(ScreenThemeKey.CAMERA_SCREEN_STROKE_NORMAL, 0xFF000011L);
        theme.resourceIds.put(ScreenThemeKey.CAMERA_SCREEN_STROKE_ACTIVE, 0xFF000022L);
        theme.resourceIds.put(ScreenThemeKey.CAMERA_SCREEN_SECTOR_ACTIVE, 0xFF000033L);
        view.applyTheme(theme);

        ArrayList<FaceRect> ovals = new ArrayList<>();
        ovals.add(rect(500, 500, 300, 400));
        ovals.add(rect(500, 500, 200, 250));
        // Scale factors of 1 and a 1000 by 1000 frame make frame coordinates equal view
        // coordinates; the second, smaller oval comes back as getOvalRectF.
        view.initOvalAreas(ovals, 1f, 1f, 1000, 1000);
        assertEquals(new RectF(300, 250, 700, 750), view.getOvalRectF());
        view.setStage(ProcessingStage.eFL_ProcessingStage_Normal);
        // the sector counts come after the ovals and the stage, as the screen gives them
        view.setOvalNumSectors(8);
        view.setNumSectors(8);
        settle();
        // In the normal stage the border path uses the normal stroke colour.
        assertTrue(draw(view.borderView).contains("path ff000011"));

        view.holdStill();
        assertTrue(draw(view.borderView).contains("path ff000022"));
        // Hold-still switches both the border colour and the stroke width, the width matching the
        // oval_active_thickness dimension; release restores the normal colour.
        assertEquals(context.getResources().getDimension(R.dimen.oval_active_thickness), view.borderView.arcPaint.getStrokeWidth(), 0.01f);
        view.releaseHoldStill();
        assertTrue(draw(view.borderView).contains("path ff000011"));

        view.setProgress(1f);
        settle();
        // Progress is animated, so the border's own value reaches 1 only after settle.
        assertEquals(1f, view.borderView.progress, 0.001f);

        view.setBackgroundOverlayTransparent(true);
        view.setLightState(false);
        // With the overlay made transparent, the light state picks the fill: false gives the dark
        // overlay colour, true the light one.
        assertTrue(draw(view.backdropView).contains("fill b3000000"));
        view.setLightState(true);
        assertTrue(draw(view.backdropView).contains("fill ccffffff"));
        // the translucent backdrop is drawn over the overlay colour
        List<String> backdrop = draw(view.backdropView);
        // The last recorded draw is a path, so the backdrop's path is painted over the fill.
        assertTrue(backdrop.toString(), backdrop.get(backdrop.size() - 1).startsWith("path"));

        view.setStage(ProcessingStage.eFL_ProcessingStage_Near);
        settle();
        // The near stage swaps the border for the sector view.
        assertEquals(View.INVISIBLE, view.borderView.getVisibility());
        assertEquals(View.VISIBLE, view.sectorView.getVisibility());
        view.setTargetSector(2);
        // the screen's order: progress, then the current sector
        view.setProgress(0.5f);
        // With target and current sector both 2, exactly one sector view draws in the active
        // sector colour, and its getSectorNumber() is 3.
        view.setCurrSector(2);
        settle();
        List<Integer> active = new ArrayList<>();
        for (SectorView sector : view.sectorViews) {
            assertEquals(View.VISIBLE, sector.getVisibility());
            if (draw(sector).contains("path ff000033")) active.add(sector.getSectorNumber());
        }
        assertEquals(List.of(3), active);
        // The sector view's oval keeps the normal stroke colour in this stage.
        assertTrue(draw(view.sectorView).contains("oval ff000011"));
        SectorView first = view.sectorViews.get(0);
        RectF grown = new RectF(first.innerBounds);
        // A negative inset grows the rect by half the outer padding on each side. For example,
        // inner bounds 100..200 with outerPadding 20 give 90..210.
        grown.inset(-first.outerPadding / 2, -first.outerPadding / 2);
        assertEquals(grown, first.sectorBounds);
        // an active sector whose oval is cleared draws nothing
        first.setState(0, true);
        // Clearing the oval on a sector that was just made active leaves its draw list empty.
        first.setOvalRectF(null);
        assertTrue(draw(first).isEmpty());

        view.showIconAtCenter();
        assertTrue(view.animating);
        // The icon is drawn once before its animation bounds are read; 333..666 is the middle
        // third of the 1000 px view.
        draw(view.iconView);
        assertEquals(new Rect(333, 333, 666, 666), view.iconView.animation.getBounds());
        view.hideIcon();
        assertFalse(view.animating);
        assertEquals(View.GONE, view.iconView.getVisibility());

        // A one-element array lets the anonymous listener record that the animation ended.
        boolean[] ended = new boolean[1];
        assertTrue(view.animateIcon(new RectF(100, 100, 300, 300), FaceMessage.eFL_Message_FitFaceIntoOval, new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) { ended[0] = true; }
        }));
        settle();
        assertTrue(ended[0]);
        assertFalse(view.animating);
        assertEquals(View.GONE, view.iconView.getVisibility());
        // When the animation has ended, the icon's oval bounds plus its inner padding and half its
        // stroke line up with the original oval's left edge, within 1 px.
        assertEquals(view.originalOval.left, view.iconView.ovalBounds.left + view.iconView.innerPadding + view.iconView.strokeWidth / 2, 1f);
    }

    @Test
    public void notificationTextShowsItsHintAndBlinksWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        // The blinking attribute alone gives the view an endlessly repeating animation at
        // construction.
        NotificationTextView text = new NotificationTextView(context, Robolectric.buildAttributeSet().addAttribute(R.attr.blinking, "true").build());
        Animation blink = text.getAnimation();
        assertNotNull(blink);
        assertEquals(Animation.INFINITE, blink.getRepeatCount());
        text.setHintText("Move closer");
        settle();
        assertEquals("Move closer", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // A null hint hides the view at once, without running the looper.
        text.setHintText(null);
        assertEquals(View.GONE, text.getVisibility());
        // a hint cleared while the one before still fades in stays hidden
        text.setHintText("Look straight");
        text.setHintText("");
        settle();
        assertEquals(View.GONE, text.getVisibility());
        // Turning blinking off removes the view's animation.
        text.setShowBlinkingAnimation(false);
        assertEquals(null, text.getAnimation());
    }
}

/*
 * Checks ThemeStyler, which maps screen keys to colors, images, fonts and text sizes. A styler
 * built with no overrides falls back to the library's own resources, while a builder holding
 * entries returns those values instead. The Customization held by a fresh Sdk publishes each new
 * theme through LiveData to whoever observes it.
 */
package app.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.liveness.R;
import app.liveness.Sdk;

import facecapture.ScreenElementKey;
import facecapture.ScreenTextKey;
import facecapture.ScreenThemeKey;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeStylerTest {
    /**
     * Robolectric records which resource id a drawable was loaded from, so the test can tell which
     * default image a view received.
     */
    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void defaultsAndOverridesStyleRealViewsAndANewThemeReachesObservers() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        ThemeStyler defaults = new ThemeStyler.Builder().build();
        // Without overrides, the color is read from the library's resources.
        assertEquals(res.getColor(R.color.background), defaults.getColor(ScreenThemeKey.ONBOARDING_SCREEN_BACKGROUND, res));
        assertEquals(res.getColor(android.R.color.white), defaults.resolveColor(ScreenThemeKey.CAMERA_SCREEN_DARK_TOOLBAR_TINT, res));
        ImageButton light = new ImageButton(context);
        defaults.setButtonImage(light, res, ScreenElementKey.CAMERA_SCREEN_LIGHT_ON_BUTTON);
        // The expected id is compared as a raw int rather than through an R constant.
        assertEquals(0x7f0700a9, resId(light.getDrawable()));
        ImageView image = new ImageView(context);
        defaults.setImage(image, res, ScreenElementKey.SUCCESS_SCREEN_IMAGE);
        assertEquals(R.drawable.img_success, resId(image.getDrawable()));
        Button start = new Button(context);
        defaults.setBackgroundTint(start, res, ScreenThemeKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND);
        assertEquals(R.drawable.button_background, resId(start.getBackground()));

        ThemeStyler.Builder builder = new ThemeStyler.Builder();
        // For this key the stored int is used as the color itself, so getColor returns 0xFF102030
        // unchanged.
        builder.putResourceId(ScreenThemeKey.ONBOARDING_SCREEN_BACKGROUND, 0xFF102030);
        ColorDrawable closeIcon = new ColorDrawable(0xFF0000FF);
        // The maps are filled directly. These entries override the image, font and size for the
        // named keys only.
        builder.imageDrawables.put(ScreenElementKey.ONBOARDING_SCREEN_CLOSE_BUTTON, closeIcon);
        builder.typefaces.put(ScreenTextKey.ONBOARDING_SCREEN_TITLE_LABEL, Typeface.MONOSPACE);
        builder.textSizes.put(ScreenTextKey.ONBOARDING_SCREEN_TITLE_LABEL, 30);
        ThemeStyler custom = builder.build();
        assertEquals(0xFF102030, custom.getColor(ScreenThemeKey.ONBOARDING_SCREEN_BACKGROUND, res));
        ImageButton close = new ImageButton(context);
        custom.setButtonImage(close, res, ScreenElementKey.ONBOARDING_SCREEN_CLOSE_BUTTON);
        // The exact drawable instance given to the builder is placed on the button.
        assertSame(closeIcon, close.getDrawable());
        TextView title = new TextView(context);
        custom.setLabelFont(ScreenTextKey.ONBOARDING_SCREEN_TITLE_LABEL, context, title);
        assertSame(Typeface.MONOSPACE, title.getTypeface());
        // The stored size 30 is read as sp and converted to pixels with the display's density.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, res.getDisplayMetrics()), title.getTextSize(), 0.01f);

        // Clears the singleton so the customization and its LiveData are new for this test.
        Sdk.instance = null;
        Customization customization = Sdk.getInstance().getCustomization();
        List<ThemeStyler> heard = new ArrayList<>();
        Observer<ThemeStyler> observer = heard::add;
        customization.getStyleData().observe(this, observer);
        // Idling the main looper delivers the value already held, so that value becomes the first
        // entry.
        shadowOf(Looper.getMainLooper()).idle();
        customization.setTheme(custom);
        customization.getStyleData().removeObserver(observer);
        // Set after the observer is removed, so it is not heard. That leaves two entries, the
        // second being custom.
        customization.setTheme(defaults);
        assertEquals(2, heard.size());
        assertSame(custom, heard.get(1));
    }
}

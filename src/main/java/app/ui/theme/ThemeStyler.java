/*
 * Applies a user theme to Android views: colors, tints, backgrounds, images, fonts and text sizes,
 * looked up per screen key. Builder fills seven maps, adding defaults for colors and images in its
 * constructor, and build hands those same map instances to a new ThemeStyler, so later puts on the
 * builder still show through. Each lookup checks the explicit object map first (drawables,
 * imageDrawables, typefaces) and only then the resource-id map. A stored id is interpreted by its
 * resource type name, so one key can hold a color resource, a drawable resource or a raw color
 * value.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.liveness.R;
import app.liveness.ThemeColors;
import app.liveness.ThemeDrawables;
import facecapture.ScreenElementKey;
import facecapture.ScreenTextKey;
import facecapture.ScreenThemeKey;

import java.util.HashMap;

/**
 * Стилизация элементов экрана согласно теме пользователя.
 */
public class ThemeStyler {
    /**
     * Класс для создания объектов стилизации.
     */
    static public final class Builder {
        /**
         * Основной конструктор.
         */
        public Builder() {
            // Field initializers run before the constructor body, so the maps exist here even
            // though they are declared below; a later put for the same key replaces the default
            // because HashMap keeps one value per key.
            populateDefaults();
        }

        public ThemeStyler build() {
            final ThemeStyler styler = new ThemeStyler();
            // Each setter assigns the map reference itself, so two build calls on one builder give
            // stylers that share and see each other's changes.
            ThemeStyler.setResourceIds(styler, resourceIds);
            ThemeStyler.setDrawables(styler, drawables);
            ThemeStyler.setImageResIds(styler, imageResIds);
            // Builder has a put method only for resourceIds, so images, drawables, fonts and sizes
            // are added through its public map fields directly.
            ThemeStyler.setImageDrawables(styler, imageDrawables);
            ThemeStyler.setFontResIds(styler, fontResIds);
            ThemeStyler.setTypefaces(styler, typefaces);
            ThemeStyler.setTextSizes(styler, textSizes);
            return styler;
        }

        /**
         * Установить ресурс для цвета или стиля фигуры.
         *
         * @param key ключ элемента, для которого задаётся значение.
         * @param resourceId resource id цвета или стиля.
         * @return тот же самый Builder.
         */
        public Builder putResourceId(@NonNull final ScreenThemeKey key, final int resourceId) {
            // Widened to long for storage; readers call intValue, so negative ints such as a raw
            // ARGB color with full alpha come back unchanged.
            resourceIds.put(key, (long) resourceId);
            return this;
        }

        /**
         * Инициализация значениями по умолчанию.
         */
        public final void populateDefaults() {
            // The four full-screen backgrounds share one color resource.
            final @NonNull ScreenThemeKey[] fullScreen = new ScreenThemeKey[] {
                    ScreenThemeKey.ONBOARDING_SCREEN_BACKGROUND,
                    ScreenThemeKey.RETRY_SCREEN_BACKGROUND,
                    ScreenThemeKey.PROCESSING_SCREEN_BACKGROUND,
                    ScreenThemeKey.SUCCESS_SCREEN_BACKGROUND,
            };
            for (final @NonNull ScreenThemeKey key : fullScreen) {
                putResourceId(key, ThemeColors.background);
            }
            // A drawable resource id goes into the same map as colors; resolveDrawable and
            // applyButtonBackground detect the drawable type and use it instead of tinting.
            putResourceId(ScreenThemeKey.ONBOARDING_SCREEN_START_BUTTON_BACKGROUND,
                    ThemeDrawables.buttonBackground);
            putResourceId(ScreenThemeKey.ONBOARDING_SCREEN_START_BUTTON_TITLE,
                    android.R.color.white);
            final @NonNull ScreenThemeKey[] textColors = new ScreenThemeKey[] {
                    ScreenThemeKey.ONBOARDING_SCREEN_TITLE_LABEL_TEXT,
                    ScreenThemeKey.ONBOARDING_SCREEN_SUBTITLE_LABEL_TEXT,
                    ScreenThemeKey.ONBOARDING_SCREEN_MESSAGE_LABELS_TEXT,
                    ScreenThemeKey.RETRY_SCREEN_TITLE_LABEL_TEXT,
                    ScreenThemeKey.RETRY_SCREEN_SUBTITLE_LABEL_TEXT,
                    ScreenThemeKey.RETRY_SCREEN_HINT_LABELS_TEXT,
                    ScreenThemeKey.PROCESSING_SCREEN_TITLE,
            };
            // Every label key in the list above gets the same text color.
            for (final @NonNull ScreenThemeKey key : textColors) {
                putResourceId(key, ThemeColors.text);
            }
            // Camera overlay defaults: stroke and sector colors for normal and active states, then
            // hint label backgrounds, which are drawables, and their text colors.
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_STROKE_NORMAL, ThemeColors.strokeNormal);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_STROKE_ACTIVE, ThemeColors.strokeActive);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_SECTOR_TARGET, ThemeColors.sectorTarget);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_SECTOR_ACTIVE, ThemeColors.sectorActive);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_FRONT_HINT_LABEL_BACKGROUND,
                    ThemeDrawables.frontHintBackground);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_FRONT_HINT_LABEL_TEXT, ThemeColors.frontHintText);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_BACK_HINT_LABEL_BACKGROUND,
                    ThemeDrawables.backHintBackground);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_BACK_HINT_LABEL_TEXT, ThemeColors.backHintText);
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_LIGHT_TOOLBAR_TINT, ThemeColors.lightToolbarTint);
            // The dark toolbar tint defaults to the platform white, the light one to a theme
            // color.
            putResourceId(ScreenThemeKey.CAMERA_SCREEN_DARK_TOOLBAR_TINT, android.R.color.white);
            putResourceId(ScreenThemeKey.RETRY_SCREEN_RETRY_BUTTON_BACKGROUND,
                    ThemeDrawables.buttonBackground);
            putResourceId(ScreenThemeKey.RETRY_SCREEN_RETRY_BUTTON_TITLE,
                    android.R.color.white);
            putResourceId(ScreenThemeKey.PROCESSING_SCREEN_PROGRESS, ThemeColors.progress);

            // Default images; the close icon resource is reused on the onboarding, camera,
            // processing and retry screens, while the light buttons use R.drawable entries.
            imageResIds.put(ScreenElementKey.ONBOARDING_SCREEN_CLOSE_BUTTON, ThemeDrawables.closeIcon);
            imageResIds.put(ScreenElementKey.ONBOARDING_SCREEN_ILLUMINATION, ThemeDrawables.illuminationImage);
            imageResIds.put(ScreenElementKey.ONBOARDING_SCREEN_ACCESSORIES, ThemeDrawables.accessoriesImage);
            imageResIds.put(ScreenElementKey.ONBOARDING_SCREEN_CAMERA_LEVEL, ThemeDrawables.cameraLevelImage);
            imageResIds.put(ScreenElementKey.CAMERA_SCREEN_CLOSE_BUTTON, ThemeDrawables.closeIcon);
            imageResIds.put(ScreenElementKey.CAMERA_SCREEN_LIGHT_ON_BUTTON, R.drawable.ic_light_on);
            imageResIds.put(ScreenElementKey.CAMERA_SCREEN_LIGHT_OFF_BUTTON, R.drawable.ic_light_off);
            imageResIds.put(ScreenElementKey.PROCESSING_SCREEN_CLOSE_BUTTON, ThemeDrawables.closeIcon);
            imageResIds.put(ScreenElementKey.RETRY_SCREEN_CLOSE_BUTTON, ThemeDrawables.closeIcon);
            imageResIds.put(ScreenElementKey.RETRY_SCREEN_HINT_ENVIRONMENT, ThemeDrawables.environmentHintImage);
            imageResIds.put(ScreenElementKey.RETRY_SCREEN_HINT_SUBJECT, ThemeDrawables.subjectHintImage);
            imageResIds.put(ScreenElementKey.SUCCESS_SCREEN_IMAGE, ThemeDrawables.successImage);
        }

        /* Fields. */
        final public @NonNull HashMap<ScreenThemeKey, Long> resourceIds = new HashMap<>();
        /**
         * An explicit drawable wins over resourceIds for the same key in resolveDrawable and
         * applyButtonBackground; no defaults are added here.
         */
        final public @NonNull HashMap<ScreenThemeKey, Drawable> drawables = new HashMap<>();
        final public @NonNull HashMap<ScreenElementKey, Integer> imageResIds = new HashMap<>();
        /**
         * Checked before imageResIds by every image method.
         */
        final public @NonNull HashMap<ScreenElementKey, Drawable> imageDrawables = new HashMap<>();
        final public @NonNull HashMap<ScreenTextKey, Integer> fontResIds = new HashMap<>();
        /**
         * A typeface found here wins over fontResIds, and the lookup returns before reading them.
         */
        final public @NonNull HashMap<ScreenTextKey, Typeface> typefaces = new HashMap<>();
        /**
         * Sizes are in scaled pixels, as TextView.setTextSize(float) takes them; zero or negative
         * means keep the current size.
         */
        final public @NonNull HashMap<ScreenTextKey, Integer> textSizes = new HashMap<>();
    }

    /**
     * Получить цвет в соответствии с темой пользователя.
     * @param key ключ элемента
     * @param res ресурсы аппа
     * @return цвет
     */
    @ColorInt public int resolveColor(@NonNull final ScreenThemeKey key,
                                      @NonNull final Resources res) {
        // With no entry the result is 0, a fully transparent color. Otherwise the stored number is
        // returned unless it is a color resource, which is resolved; a drawable id comes back as
        // the id number, and a value that is no resource makes getResourceTypeName throw
        // NotFoundException, which is swallowed, so the number itself is the color.
        Long value = resourceIds.get(key);
        long color = 0;
        if (value != null)
        {
            final int id = value.intValue();
            // For example a stored 0xFF2196F3, kept as the int -14575885, is returned as is and
            // reads back as that opaque color.
            color = id;
            try {
                final String type = res.getResourceTypeName(id);
                if (type.equals("color")) {
                    color = res.getColor(id);
                }
            } catch (final Resources.NotFoundException ex) {
            }
        }

        return (int) color;
    }

    /**
     *  Получить drawable с перекрашенным цветом согласно теме пользователя.
     * @param original оригинальный drawable с исходным цветом, изначально поданный на вход.
     * @param res ресурсы аппа
     * @param key ключ элемента
     * @return drawable темы, перекрашенный drawable или оригинальный, если для ключа
     * ничего не задано; null, если не передан drawable или ресурсы.
     */
    @Nullable public Drawable resolveDrawable(@Nullable final Drawable original,
                                              @Nullable final Resources res,
                                              @NonNull final ScreenThemeKey key) {
        // Null original or resources gives null, not the original, so callers have to handle a
        // null result.
        if (null == original || null == res) {
            return null;
        }
        // An explicit drawable is returned as is, untinted, even if resourceIds also holds the
        // key.
        final Drawable found = drawables.get(key);
        if (null != found) {
            return found;
        }
        Long value = resourceIds.get(key);
        // No entry returns the original unwrapped and untinted.
        if (value == null)
        {
            return original;
        }
        int color = value.intValue();
        try {
            // A color resource is resolved to its ARGB value for tinting; a drawable resource is
            // loaded and returned, ignoring original entirely.
            final String type = res.getResourceTypeName(color);
            if (type.equals("color")) {
                color = res.getColor(color);
            }
            else if (type.equals("drawable")) {
                return ResourcesCompat.getDrawable(res, color, null);
            }
        } catch (final Resources.NotFoundException ex) {
        }
        // Значение, не являющееся ресурсом, используется как готовый цвет.
        final Drawable root = DrawableCompat.wrap(original);
        // For a color resource the tint is the resolved value; otherwise it is the stored number.
        DrawableCompat.setTint(root, color);
        return root;
    }

    /**
     * Установить фон для кнопки.
     * @param button кнопка
     * @param res ресурсы аппа
     * @param key ключ элемента
     */
    public void applyButtonBackground(@Nullable final Button button,
                                      @Nullable final Resources res,
                                      @NonNull final ScreenThemeKey key) {
        if (null == button || null == res) {
            return;
        }
        final Drawable found = drawables.get(key);
        if (null != found) {
            button.setBackground(found);
            return;
        }
        Long value = resourceIds.get(key);
        // Unlike resolveDrawable, a stored 0 counts as unset here: putResourceId(key, 0) makes
        // this a no-op instead of tinting the background transparent.
        if (value == null || value == 0)
        {
            return;
        }
        int color = value.intValue();
        try {
            final String type = res.getResourceTypeName(color);
            if (type.equals("color")) {
                color = res.getColor(color);
            }
            else if (type.equals("drawable")) {
                // A drawable resource replaces the background outright, with no tint.
                button.setBackground(ResourcesCompat.getDrawable(res, color, null));
                return;
            }
        } catch (final Resources.NotFoundException ex) {
        }
        // The tint goes onto the button's current background, so its shape is kept and only its
        // colors are replaced.
        final Drawable original = button.getBackground();
        final Drawable newDrawable = DrawableCompat.wrap(original);
        DrawableCompat.setTint(newDrawable, color);
        button.setBackground(newDrawable);
    }

    /**
     * Оформление текста кнопки согласно теме пользователя.
     * @param key ключ элемента
     * @param context контекст аппа
     * @param button кнопка
     */
    public void applyButtonTypography(@NonNull final ScreenTextKey key,
                                      @Nullable final Context context,
                                      @Nullable final Button button) {
        if (null == button || null == context) {
            return;
        }
        final Integer foundSize = textSizes.get(key);
        // Size is set before the font lookup, so it still applies when the typeface branch returns
        // early.
        if (null != foundSize && foundSize > 0) {
            button.setTextSize(foundSize);
        }
        final Typeface foundFace = typefaces.get(key);
        if (null != foundFace) {
            button.setTypeface(foundFace);
            return;
        }
        final Integer foundId = fontResIds.get(key);
        // A font id of 0 means none; unlike applyTextViewStyle, an exception from getFont is not
        // caught here.
        if (null != foundId && foundId != 0) {
            button.setTypeface(ResourcesCompat.getFont(context, foundId));
        }
    }

    /**
     * Оформить иконку ImageButton согласно теме пользователя.
     * @param button кнопка
     * @param res ресурсы аппа
     * @param key ключ элемента
     */
    public void applyImageButtonDrawable(@Nullable final ImageButton button,
                                         @Nullable final Resources res,
                                         @NonNull final ScreenElementKey key) {
        if (null == button || null == res) {
            return;
        }
        // Image keys use their own pair of maps, separate from the ScreenThemeKey maps used for
        // colors.
        final Drawable found = imageDrawables.get(key);
        if (null != found) {
            button.setImageDrawable(found);
            return;
        }
        // A missing or zero id leaves the button's image untouched.
        final Integer foundId = imageResIds.get(key);
        if (null == foundId || 0 == foundId) {
            return;
        }
        // Any exception while loading the drawable is swallowed and the button keeps its current
        // image.
        try {
            final Drawable drawable = ResourcesCompat.getDrawable(res, foundId, null);
            button.setImageDrawable(drawable);
        } catch (final Exception ex) {
        }
    }

    /**
     * Same lookup as applyImageButtonDrawable, for a plain ImageView: explicit drawable first,
     * then a non-zero resource id, with failures ignored.
     */
    public void applyImageViewDrawable(@Nullable final ImageView view,
                                       @Nullable final Resources res,
                                       @NonNull final ScreenElementKey key) {
        if (null == view || null == res) {
            return;
        }
        final Drawable found = imageDrawables.get(key);
        if (null != found) {
            view.setImageDrawable(found);
            return;
        }
        final Integer foundId = imageResIds.get(key);
        if (null == foundId || 0 == foundId) {
            return;
        }
        try {
            final Drawable drawable = ResourcesCompat.getDrawable(res, foundId, null);
            view.setImageDrawable(drawable);
        } catch (final Exception ex) {
        }
    }

    /**
     * Установить шрифт для TextView.
     * @param key ключ элемента
     * @param context контекст аппа
     * @param view TextView
     */
    public void applyTextViewStyle(@NonNull final ScreenTextKey key,
                                   @Nullable final Context context,
                                   @Nullable final TextView view) {
        // Without a view or context nothing changes, not even the size.
        if (null == view || null == context) {
            return;
        }
        final Integer foundSize = textSizes.get(key);
        if (null != foundSize && foundSize > 0) {
            // On API 26 and later auto-sizing is switched off first, because while it is enabled
            // setTextSize has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            }
            view.setTextSize(foundSize);
        }
        final Typeface foundFace = typefaces.get(key);
        if (null != foundFace) {
            view.setTypeface(foundFace);
            return;
        }
        final Integer foundId = fontResIds.get(key);
        if (null != foundId && foundId != 0) {
            // Font loading failures are swallowed, leaving the current typeface.
            try {
                view.setTypeface(ResourcesCompat.getFont(context, foundId));
            } catch (final Exception ex) {
            }
        }
    }

    /**
     * Puts the themed image in the top compound slot at its intrinsic size, and clears the left,
     * right and bottom slots.
     */
    public void applyTextViewIcon(@Nullable final TextView view,
                                  @Nullable final Resources res,
                                  @NonNull final ScreenElementKey key) {
        if (null == view || null == res) {
            return;
        }
        final Drawable found = imageDrawables.get(key);
        if (null != found) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, found, null, null);
            return;
        }
        final Integer foundId = imageResIds.get(key);
        if (null == foundId || 0 == foundId) {
            return;
        }
        try {
            final Drawable drawable = ResourcesCompat.getDrawable(res, foundId, null);
            view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } catch (final Exception ex) {
        }
    }

    /* The same styling under the names the onboarding screen calls. */
    @ColorInt public int getColor(@NonNull final ScreenThemeKey key, @NonNull final Resources res) { return resolveColor(key, res); }

    public void setImage(@Nullable final ImageView view, @Nullable final Resources res, @NonNull final ScreenElementKey key) { applyImageViewDrawable(view, res, key); }

    public void setButtonImage(@Nullable final ImageButton button, @Nullable final Resources res, @NonNull final ScreenElementKey key) { applyImageButtonDrawable(button, res, key); }

    public void setButtonFont(@NonNull final ScreenTextKey key, @Nullable final Context context, @Nullable final Button button) { applyButtonTypography(key, context, button); }

    public void setLabelFont(@NonNull final ScreenTextKey key, @Nullable final Context context, @Nullable final TextView view) { applyTextViewStyle(key, context, view); }

    /**
     * Despite its name this goes through applyButtonBackground, so an explicit drawable or a
     * drawable resource replaces the background instead of tinting it.
     */
    public void setBackgroundTint(@Nullable final Button button, @Nullable final Resources res, @NonNull final ScreenThemeKey key) { applyButtonBackground(button, res, key); }

    /**
     * These static setters store the given map reference on the styler without copying it.
     */
    public static void setResourceIds(final ThemeStyler styler,
                                      final HashMap<ScreenThemeKey, Long> resourceIds) {
        styler.resourceIds = resourceIds;
    }

    public static void setDrawables(final ThemeStyler styler,
                                    final HashMap<ScreenThemeKey, Drawable> drawables) {
        styler.drawables = drawables;
    }

    public static void setImageResIds(final ThemeStyler styler,
                                      final HashMap<ScreenElementKey, Integer> imageResIds) {
        styler.imageResIds = imageResIds;
    }

    public static void setImageDrawables(final ThemeStyler styler,
                                         final HashMap<ScreenElementKey, Drawable> imageDrawables) {
        styler.imageDrawables = imageDrawables;
    }

    public static void setFontResIds(final ThemeStyler styler,
                                     final HashMap<ScreenTextKey, Integer> fontResIds) {
        styler.fontResIds = fontResIds;
    }

    public static void setTypefaces(final ThemeStyler styler,
                                    final HashMap<ScreenTextKey, Typeface> typefaces) {
        styler.typefaces = typefaces;
    }

    public static void setTextSizes(final ThemeStyler styler,
                                    final HashMap<ScreenTextKey, Integer> textSizes) {
        styler.textSizes = textSizes;
    }

    /* Fields. */
    public HashMap<ScreenThemeKey, Long> resourceIds;
    /**
     * These stay null on a ThemeStyler made with its implicit constructor, and every lookup
     * dereferences them unchecked, so the lookups need an instance from Builder.build.
     */
    public HashMap<ScreenThemeKey, Drawable> drawables;
    public HashMap<ScreenElementKey, Integer> imageResIds;
    public HashMap<ScreenElementKey, Drawable> imageDrawables;
    public HashMap<ScreenTextKey, Integer> fontResIds;
    public HashMap<ScreenTextKey, Typeface> typefaces;
    public HashMap<ScreenTextKey, Integer> textSizes;
}

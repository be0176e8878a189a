package app.ui.theme;

import androidx.lifecycle.k_2;

import app.util.ValueConsumer;

import org.json.JSONObject;

/**
 * The screens' customization: the current theme and the customization JSON (the extra views over
 * and under the camera). Observers hear the current value and every change.
 */
public final class Customization {
    public final k_2<ThemeStyler> theme = new k_2<>(new ThemeStyler.Builder().build());
    public final k_2<JSONObject> layout = new k_2<>(null);

    public k_2<ThemeStyler> getTheme() {
        return theme;
    }

    public k_2<ThemeStyler> getStyleData() {
        return theme;
    }

    public k_2<JSONObject> getLayoutData() {
        return layout;
    }

    public Customization getUiConfiguration() {
        return this;
    }

    public void addListener(Object owner, ValueConsumer<ThemeStyler> listener) {
        theme.f(owner, listener);
    }

    public void removeListener(ValueConsumer<ThemeStyler> listener) {
        theme.k(listener);
    }

    public void setTheme(ThemeStyler styler) {
        theme.l(styler);
    }

    public void setLayout(JSONObject customization) {
        layout.l(customization);
    }
}

package app.ui.theme;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.util.ValueConsumer;

import org.json.JSONObject;

/**
 * The screens' customization: the current theme and the customization JSON (the extra views over
 * and under the camera). Observers hear the current value and every change.
 */
public final class Customization {
    /**
     * The theme starts with a default styler, so observers always get a value at once. The layout
     * starts as null.
     */
    public final MutableLiveData<ThemeStyler> theme = new MutableLiveData<>(new ThemeStyler.Builder().build());
    public final MutableLiveData<JSONObject> layout = new MutableLiveData<>(null);

    public LiveData<ThemeStyler> getTheme() {
        return theme;
    }

    /**
     * getTheme and getStyleData return the same LiveData.
     */
    public LiveData<ThemeStyler> getStyleData() {
        return theme;
    }

    public LiveData<JSONObject> getLayoutData() {
        return layout;
    }

    public Customization getUiConfiguration() {
        return this;
    }

    public void addListener(Object owner, ValueConsumer<ThemeStyler> listener) {
        theme.observe(owner, listener);
    }

    public void removeListener(ValueConsumer<ThemeStyler> listener) {
        theme.removeObserver(listener);
    }

    /**
     * setValue has to run on the main thread, as MutableLiveData requires.
     */
    public void setTheme(ThemeStyler styler) {
        theme.setValue(styler);
    }

    public void setLayout(JSONObject customization) {
        layout.setValue(customization);
    }
}

/*
 * Base for capture screen settings that travel as a Parcelable. Each subclass writes its own field
 * order in writeToParcel and reuses writeItems for the orientation list. The generic Builder wraps
 * one settings instance, and each setter changes that instance and returns the builder cast to the
 * subclass type B, so chained calls can still reach subclass setters.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

import facecapture.ScreenOrientation;

/**
 * What a capture screen is started with (the Intent's "configuration"). The screen's buttons, camera,
 * footer, vibration and UI fragment are not in the parcel the Creators read: they keep these defaults.
 */
public abstract class CaptureConfiguration implements Parcelable {
    public int timeout;
    public boolean showOnboarding = true;
    public boolean showSuccess = true;
    public boolean showProcessing = true;
    public boolean showRetry = true;
    public Class activityClass;
    /**
     * Empty by default, so writeItems writes a count of 0 and no names.
     */
    public ScreenOrientation[] screenOrientations = new ScreenOrientation[0];
    /**
     * Starts at -1. Nothing here sets it, and it is not written to the parcel.
     */
    public int cameraId = -1;
    public boolean torchButtonVisible = true;
    public boolean closeButtonVisible = true;
    public boolean switchButtonVisible = true;
    public boolean footerVisible = true;
    public boolean vibrationEnabled = true;
    public Class uiFragmentClass;

    public ScreenOrientation[] getScreenOrientations() {
        return screenOrientations;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isTorchButtonVisible() {
        return torchButtonVisible;
    }

    public boolean isCloseButtonVisible() {
        return closeButtonVisible;
    }

    public boolean isSwitchButtonVisible() {
        return switchButtonVisible;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    public Class getUiFragmentClass() {
        return uiFragmentClass;
    }

    /** The screen orientations as the builders' readItems reads them: a count, then the names. */
    public final void writeItems(Parcel parcel) {
        // The count comes first so the reader knows how many strings follow. For example, two
        // orientations are written as the int 2, then two name strings.
        parcel.writeInt(screenOrientations.length);
        for (ScreenOrientation orientation : screenOrientations) {
            // Names are written with name(), so readItems maps them back with valueOf. A name that
            // no longer matches a constant makes valueOf throw IllegalArgumentException.
            parcel.writeString(orientation.name());
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel content holds no file descriptors.
        return 0;
    }

    /**
     * B is the concrete builder and T is the settings type it fills. The self-referencing bound is
     * what lets the base setters return the subclass builder.
     */
    public static class Builder<B extends Builder<B, T>, T extends CaptureConfiguration> {
        public final T settings;

        public Builder(T settings) {
            this.settings = settings;
        }

        /**
         * Static and generic, so a Creator can load orientations into any builder. count must
         * equal the number writeItems wrote, or every later read falls out of step.
         */
        public static <B extends Builder<B, ?>> B readItems(B builder, int count, Parcel parcel) {
            builder.settings.screenOrientations = new ScreenOrientation[count];
            for (int i = 0; i < count; i++) {
                // An unknown name makes valueOf throw IllegalArgumentException, and a null string
                // makes it throw NullPointerException.
                builder.settings.screenOrientations[i] = ScreenOrientation.valueOf(parcel.readString());
            }
            return builder;
        }

        public B setTimeout(int timeout) {
            settings.timeout = timeout;
            // This unchecked cast only holds while B is the class that extends this builder.
            return (B) this;
        }

        public B setShowOnboarding(boolean showOnboarding) {
            settings.showOnboarding = showOnboarding;
            return (B) this;
        }

        public B setShowSuccess(boolean showSuccess) {
            settings.showSuccess = showSuccess;
            return (B) this;
        }

        public B setShowProcessing(boolean showProcessing) {
            settings.showProcessing = showProcessing;
            return (B) this;
        }

        public B setShowRetry(boolean showRetry) {
            settings.showRetry = showRetry;
            return (B) this;
        }

        public B setActivityClass(Class activityClass) {
            settings.activityClass = activityClass;
            return (B) this;
        }

        /**
         * Returns the wrapped instance itself, not a copy.
         */
        public T build() {
            return settings;
        }
    }
}

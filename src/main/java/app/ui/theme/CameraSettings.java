/*
 * Adds debug mode and two float thresholds to the shared capture settings, and writes them to the
 * parcel after the base fields. CameraSettingsBuilder inherits the base setters and adds three of
 * its own, all writing into the single CameraSettings it creates.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

/** The face capture screen's settings, written in the order {@link CameraSettingsCreator} reads. */
public final class CameraSettings extends CaptureConfiguration {
    public static final Parcelable.Creator CREATOR = new CameraSettingsCreator();

    public boolean debugMode;
    public float qualityThreshold;
    public float livenessThreshold;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(timeout);
        // Booleans are written as the strings "true" or "false", so the reader must parse a string
        // at each of these positions.
        parcel.writeString(String.valueOf(showOnboarding));
        parcel.writeString(String.valueOf(showSuccess));
        parcel.writeString(String.valueOf(showProcessing));
        parcel.writeString(String.valueOf(showRetry));
        parcel.writeSerializable(activityClass);
        // The orientation count and names sit between activityClass and debugMode. Moving this
        // call shifts every later read.
        writeItems(parcel);
        parcel.writeString(String.valueOf(debugMode));
        parcel.writeFloat(qualityThreshold);
        parcel.writeFloat(livenessThreshold);
    }

    public static final class CameraSettingsBuilder extends Builder<CameraSettingsBuilder, CameraSettings> {
        public CameraSettingsBuilder() {
            // build returns this same object, so using the builder after build changes settings
            // that were already handed out.
            super(new CameraSettings());
        }

        public CameraSettingsBuilder setDebugMode(boolean debugMode) {
            settings.debugMode = debugMode;
            return this;
        }

        public CameraSettingsBuilder setQualityThreshold(float qualityThreshold) {
            settings.qualityThreshold = qualityThreshold;
            return this;
        }

        public CameraSettingsBuilder setLivenessThreshold(float livenessThreshold) {
            settings.livenessThreshold = livenessThreshold;
            return this;
        }
    }
}

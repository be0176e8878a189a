/*
 * Settings for the liveness screen. On top of the base fields it holds the fragment class, upload
 * mode and URL, steps to skip, liveness mode, defect options and a JSON parameters object.
 * writeToParcel mixes base fields and its own fields in one fixed order, writing enums as names
 * and booleans as strings. ExtendedSettingsBuilder sets the fields, and readExtras rebuilds the
 * skip-step array from a parcel.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

import facecapture.FlowStep;
import facecapture.LivenessMode;
import facecapture.UploadMode;

import org.json.JSONObject;

/**
 * The liveness screen's settings, written in the order {@link ExtendedSettingsCreator} reads. The
 * attempts count, tag and device-info setting are not in that parcel: they keep these defaults.
 */
public final class ExtendedSettings extends CaptureConfiguration {
    public static final Parcelable.Creator CREATOR = new ExtendedSettingsCreator();

    public Class fragmentClass;
    public UploadMode uploadMode = UploadMode.SYNCHRONOUS_UPLOAD;
    public String uploadUrl;
    /**
     * Empty rather than null by default, so writeToParcel can read its length.
     */
    public FlowStep[] skipSteps = new FlowStep[0];
    public LivenessMode livenessMode = LivenessMode.ACTIVE;
    public boolean application;
    public boolean defectIndication;
    public int defectSize;
    public JSONObject parameters;
    public int attemptsCount;
    public String tag;
    public boolean deviceInfoSettings;

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public UploadMode getUploadMode() {
        return uploadMode;
    }

    public FlowStep[] getSkipSteps() {
        return skipSteps;
    }

    public LivenessMode getLivenessMode() {
        return livenessMode;
    }

    /**
     * The parameters object is exposed under the getter name getMetadata.
     */
    public JSONObject getMetadata() {
        return parameters;
    }

    public int getAttemptsCount() {
        return attemptsCount;
    }

    public String getTag() {
        return tag;
    }

    public boolean getDeviceInfoSettings() {
        return deviceInfoSettings;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order is the parcel format. It starts with defectSize, then boolean strings, base
        // fields and orientations, then this class's own fields. It is not the order
        // CameraSettings uses, so the two parcels cannot be read in place of each other.
        parcel.writeInt(defectSize);
        parcel.writeString(String.valueOf(application));
        parcel.writeString(String.valueOf(defectIndication));
        parcel.writeString(String.valueOf(showOnboarding));
        parcel.writeString(String.valueOf(showSuccess));
        parcel.writeSerializable(activityClass);
        // The orientations come after activityClass and before showRetry.
        writeItems(parcel);
        parcel.writeString(String.valueOf(showRetry));
        parcel.writeInt(timeout);
        parcel.writeString(String.valueOf(showProcessing));
        parcel.writeSerializable(fragmentClass);
        // uploadMode, and livenessMode below, must be non-null here, because name() is called on
        // them.
        parcel.writeString(uploadMode.name());
        parcel.writeString(uploadUrl);
        // Uses the same count-then-names shape as writeItems, which readExtras reads back. For
        // example, two steps are written as the int 2, then two names.
        parcel.writeInt(skipSteps.length);
        for (FlowStep step : skipSteps) {
            parcel.writeString(step.name());
        }
        parcel.writeString(livenessMode.name());
        // A null object is written as a null string, and any other as its JSON text, which the
        // reader has to turn back into a JSONObject.
        parcel.writeString(parameters == null ? null : parameters.toString());
    }

    public static final class ExtendedSettingsBuilder extends Builder<ExtendedSettingsBuilder, ExtendedSettings> {
        public ExtendedSettingsBuilder() {
            // The builder owns one new ExtendedSettings, so any field not set keeps the defaults
            // declared above.
            super(new ExtendedSettings());
        }

        /** The steps to skip: a count, then the names. */
        public static ExtendedSettingsBuilder readExtras(ExtendedSettingsBuilder builder, int count, Parcel parcel) {
            // count is supplied by the caller. A negative count makes this allocation throw
            // NegativeArraySizeException.
            builder.settings.skipSteps = new FlowStep[count];
            for (int i = 0; i < count; i++) {
                // Names map back through valueOf, so a name that is not a FlowStep constant throws
                // IllegalArgumentException.
                builder.settings.skipSteps[i] = FlowStep.valueOf(parcel.readString());
            }
            return builder;
        }

        public ExtendedSettingsBuilder setFragmentClass(Class fragmentClass) {
            settings.fragmentClass = fragmentClass;
            return this;
        }

        public ExtendedSettingsBuilder setUploadMode(UploadMode uploadMode) {
            settings.uploadMode = uploadMode;
            return this;
        }

        public ExtendedSettingsBuilder setUploadUrl(String uploadUrl) {
            settings.uploadUrl = uploadUrl;
            return this;
        }

        public ExtendedSettingsBuilder setLivenessMode(LivenessMode livenessMode) {
            settings.livenessMode = livenessMode;
            return this;
        }

        public ExtendedSettingsBuilder setApplication(boolean application) {
            settings.application = application;
            return this;
        }

        public ExtendedSettingsBuilder setDefectIndication(boolean defectIndication) {
            settings.defectIndication = defectIndication;
            return this;
        }

        public ExtendedSettingsBuilder setDefectSize(int defectSize) {
            settings.defectSize = defectSize;
            return this;
        }

        public ExtendedSettingsBuilder setParameters(JSONObject parameters) {
            settings.parameters = parameters;
            return this;
        }
    }
}

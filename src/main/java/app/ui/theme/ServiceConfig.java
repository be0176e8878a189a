/*
 * Holds the face service's network mode, which is online unless changed, as a Parcelable.
 */
package app.ui.theme;

import android.os.Parcel;
import android.os.Parcelable;

import facecapture.NetworkMode;

/** The face service's settings; nothing is written to the parcel ({@link ServiceConfigCreator}). */
public final class ServiceConfig implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ServiceConfigCreator();

    /**
     * Public and mutable; every new instance, including the one the builder makes, starts online.
     */
    public NetworkMode networkMode = NetworkMode.ONLINE;

    public NetworkMode getNetworkMode() {
        return networkMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the network mode does not travel through the parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final class ServiceConfigBuilder {
        public ServiceConfig build() {
            return new ServiceConfig();
        }
    }
}

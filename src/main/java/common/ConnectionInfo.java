/*
 * Carries one version number across a parcel using ParcelWriter's object framing. CREATOR reads
 * the number back with ParcelReader.readVersionObject.
 */
package common;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class ConnectionInfo extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Parcelable.Creator<ConnectionInfo>() {
        @Override
        public ConnectionInfo createFromParcel(Parcel parcel) {
            return new ConnectionInfo(ParcelReader.readVersionObject(parcel));
        }

        @Override
        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };

    public final int version;

    public ConnectionInfo(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // beginObject returns a value that endObject takes back, so the two calls must enclose
        // every field written.
        int header = ParcelWriter.beginObject(parcel);
        // The version is written under field id 1.
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.endObject(parcel, header);
    }
}

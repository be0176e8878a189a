/*
 * Carries one version int across a binder in the object-header layout. writeToParcel opens an
 * object header, writes the version as field 1 and then fills in the object's length. CREATOR
 * rebuilds the object from the int that ParcelReader.readVersionObject returns.
 */
package internal;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class ConnectionResult extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            return new ConnectionResult(ParcelReader.readVersionObject(parcel));
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    public final int version;

    public ConnectionResult(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        // The id 1 written here is the field the reading side must find; writeInt always records a
        // length of 4 in the field header.
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.endObject(parcel, header);
    }
}

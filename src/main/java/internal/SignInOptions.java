/*
 * Sends a single version int through a parcel: CREATOR reads it back with
 * ParcelReader.readVersionObject, and writeToParcel wraps it in an object header. The object's
 * length is filled in once the field is written.
 */
package internal;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class SignInOptions extends ParcelableBase {
    public static final Parcelable.Creator<SignInOptions> CREATOR = new Parcelable.Creator<SignInOptions>() {
        @Override
        public SignInOptions createFromParcel(Parcel parcel) {
            return new SignInOptions(ParcelReader.readVersionObject(parcel));
        }

        @Override
        public SignInOptions[] newArray(int size) {
            return new SignInOptions[size];
        }
    };

    public final int version;

    public SignInOptions(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        // The version goes out as field 1 with a fixed 4-byte length, between beginObject and the
        // endObject that fills in its length.
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.endObject(parcel, header);
    }
}

/*
 * Writes a parcelable behind an int flag, 0 for null and 1 then the value, and reads that same
 * layout back. It also writes an interface as its binder and checks that a parcel was read to its
 * end.
 */
package binder;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcelables and interfaces as binder calls carry them: a parcelable after an int that says whether it is there. */
public final class ParcelHelper {

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        // dataAvail counts the bytes left after the read position, so anything above 0 means the
        // reader and the writer disagree on the layout, and the call throws.
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}

/*
 * Decodes the layout ParcelWriter writes, where each value follows an int header holding the field
 * id in its low 16 bits and the length in its high 16 bits; a length of 0xFFFF means the real
 * length follows as an int. A caller opens an object with readObjectEnd, loops reading one header
 * per field and passes it to a typed reader or skipField, then calls ensureAtEnd. Every reader
 * expects its header to have been read already.
 */
package parceling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Reads what {@link ParcelWriter} writes. */
public final class ParcelReader {

    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            // The message ends with the position reached and the parcel's total size.
            super(message + " (position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static int readSize(Parcel parcel, int header) {
        // Example: header 0x00040001 gives id 1 and size 4 with nothing more read; 0xFFFF0003
        // gives id 3 and takes the size from the next int, as beginField leaves it.
        int size = header >>> 16;
        return size == ParcelWriter.LONG_SIZE ? parcel.readInt() : size;
    }

    // reads the object header and answers the position where the object ends
    public static int readObjectEnd(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new ParseException("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        }
        int start = parcel.dataPosition();
        int end = start + size;
        // A negative long-form length, or one that reaches past dataSize, is rejected here so the
        // returned end lies within the parcel.
        if (size < 0 || end > parcel.dataSize()) {
            throw new ParseException("Object of size " + size + " goes past the parcel's end", parcel);
        }
        return end;
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new ParseException("Object read to another end than " + end, parcel);
        }
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static int readInt(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // writeInt records size 4 inline, so any other size means the field holds another type.
        if (size != 4) {
            throw new ParseException("Expected an int field, got size " + size, parcel);
        }
        return parcel.readInt();
    }

    public static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        // Size 0 is the bare header that writeNullField writes for a null value.
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        // Resuming at start + size follows the recorded length, not how far readString went.
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> createStringList(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        ArrayList<String> values = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return values;
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    // reads an object whose one known field is its version (id 1); other fields are skipped
    public static int readVersionObject(Parcel parcel) {
        int end = readObjectEnd(parcel);
        // Stays 0 if no field 1 occurs; if field 1 appears twice, the last value is kept.
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = readHeader(parcel);
            if (getFieldId(header) == 1) {
                version = readInt(parcel, header);
            } else {
                skipField(parcel, header);
            }
        }
        // A skipped field that overshoots end leaves the loop past end, and this check rejects it.
        ensureAtEnd(parcel, end);
        return version;
    }
}

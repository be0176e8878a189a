package internal;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class LivenessScreen extends ParcelableBase {
    public static final Parcelable.Creator<LivenessScreen> CREATOR = new Parcelable.Creator<LivenessScreen>() {
        @Override
        public LivenessScreen createFromParcel(Parcel parcel) {
            int end = ParcelReader.readObjectEnd(parcel);
            int version = 0;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                if (ParcelReader.getFieldId(header) == 1) {
                    version = ParcelReader.readInt(parcel, header);
                } else {
                    ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new LivenessScreen(version);
        }

        @Override
        public LivenessScreen[] newArray(int size) {
            return new LivenessScreen[size];
        }
    };

    public final int version;

    public LivenessScreen(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.endObject(parcel, header);
    }
}

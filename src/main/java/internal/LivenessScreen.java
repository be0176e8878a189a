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
            return new LivenessScreen(ParcelReader.readVersionObject(parcel));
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

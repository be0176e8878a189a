package internal;

import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class ProcessingStage extends ParcelableBase {
    public static final Parcelable.Creator<ProcessingStage> CREATOR = new Parcelable.Creator<ProcessingStage>() {
        @Override
        public ProcessingStage createFromParcel(Parcel parcel) {
            return new ProcessingStage(ParcelReader.readVersionObject(parcel));
        }

        @Override
        public ProcessingStage[] newArray(int size) {
            return new ProcessingStage[size];
        }
    };

    public final int version;

    public ProcessingStage(int version) {
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, version);
        ParcelWriter.endObject(parcel, header);
    }
}

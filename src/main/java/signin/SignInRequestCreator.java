/*
 * Decodes a SignInRequest by walking tagged fields up to the object's end, so the order of fields
 * does not matter.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import internal.SignInOptions;
import parceling.ParcelReader;

public final class SignInRequestCreator implements Parcelable.Creator<SignInRequest> {
  public final SignInRequest createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    // Missing fields leave version at 0 and options null.
    int version = 0;
    SignInOptions options = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      // Id 1 sets version, id 2 builds options through SignInOptions.CREATOR, and anything else is
      // skipped; if id 2 appears twice, the later value wins.
      if (fieldId != 1) {
        if (fieldId != 2) {
          ParcelReader.skipField(parcel, header);
        } else {
          options = ParcelReader.createParcelable(parcel, header, SignInOptions.CREATOR);
        }
      } else {
        version = ParcelReader.readInt(parcel, header);
      }
    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new SignInRequest(version, options);
  }

  public final SignInRequest[] newArray(int size) {
    return new SignInRequest[size];
  }
}

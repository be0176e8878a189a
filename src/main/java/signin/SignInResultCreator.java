/*
 * Reads a SignInResult back from a parcel field by field until the object's end.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

public final class SignInResultCreator implements Parcelable.Creator<SignInResult> {
  public final SignInResult createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    // A parcel with no fields yields version 0, result code 0 and null data, which getStatus
    // treats as success; this version differs from the no-argument constructor's 2.
    int version = 0;
    Intent data = null;
    int resultCode = 0;

    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          // Id 3 is the Intent, id 2 the result code, id 1 the version; other ids are skipped and
          // repeated ids overwrite earlier values.
          if (fieldId != 3) {
            ParcelReader.skipField(parcel, header);
          } else {
            data = ParcelReader.createParcelable(parcel, header, Intent.CREATOR);
          }
        } else {
          resultCode = ParcelReader.readInt(parcel, header);
        }
      } else {
        version = ParcelReader.readInt(parcel, header);
      }
    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new SignInResult(version, resultCode, data);
  }

  public final SignInResult[] newArray(int size) {
    return new SignInResult[size];
  }
}

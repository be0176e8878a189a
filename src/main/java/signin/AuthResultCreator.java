/*
 * Rebuilds an AuthResult from a parcel by reading tagged fields until the object's recorded end
 * position, so fields may arrive in any order.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionInfo;
import internal.ConnectionResult;
import parceling.ParcelReader;

public final class AuthResultCreator implements Parcelable.Creator<AuthResult> {
  public final AuthResult createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    ConnectionInfo account = null;
    // Defaults kept when a field is missing: version 0 and null references.
    int version = 0;
    ConnectionResult connectionResult = null;

    // Each header names a field id; ids 1, 2 and 3 fill version, account and connection result,
    // any other id is skipped rather than failing, and a repeated id overwrites the earlier value.
    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      if (fieldId != 1) {
        if (fieldId != 2) {
          if (fieldId != 3) {
            ParcelReader.skipField(parcel, header);
          } else {
            connectionResult = ParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
          }
        } else {
          account = ParcelReader.createParcelable(parcel, header, ConnectionInfo.CREATOR);
        }
      } else {
        version = ParcelReader.readInt(parcel, header);
      }
    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new AuthResult(version, account, connectionResult);
  }

  public final AuthResult[] newArray(int size) {
    return new AuthResult[size];
  }
}

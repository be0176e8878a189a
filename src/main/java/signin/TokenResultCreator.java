/*
 * Recreates a TokenResult by reading tagged fields until the object's end.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parceling.ParcelReader;

public final class TokenResultCreator implements Parcelable.Creator<TokenResult> {
  public final TokenResult createFromParcel(Parcel parcel) {
    int end = ParcelReader.readObjectEnd(parcel);
    ArrayList<String> scopes = null;
    String token = null;

    while(parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      int fieldId = ParcelReader.getFieldId(header);
      // Id 1 reads the scope list, id 2 the token; unknown ids are skipped, and a missing token
      // stays null, which makes getStatus report an internal error.
      if (fieldId != 1) {
        if (fieldId != 2) {
          ParcelReader.skipField(parcel, header);
        } else {
          token = ParcelReader.createString(parcel, header);
        }
      } else {
        scopes = ParcelReader.createStringList(parcel, header);
      }
    }

    ParcelReader.ensureAtEnd(parcel, end);
    return new TokenResult(scopes, token);
  }

  public final TokenResult[] newArray(int size) {
    return new TokenResult[size];
  }
}

/*
 * Token result holding granted scopes and a token string, parcelled as fields 1 and 2 and exposed
 * as a Status.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

import api.StatusResult;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class TokenResult extends ParcelableBase implements StatusResult {
  public static final Parcelable.Creator<TokenResult> CREATOR = new TokenResultCreator();
  public final List<String> scopes;
  public final String token;

  public TokenResult(List<String> scopes, String token) {
    this.scopes = scopes;
    this.token = token;
  }

  @Override
  public final Status getStatus() {
    // Success depends only on the token: a null token means internal error even if scopes are
    // present.
    return this.token != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeStringList(parcel, 1, this.scopes, false);
    ParcelWriter.writeString(parcel, 2, this.token, false);
    ParcelWriter.endObject(parcel, header);
  }
}

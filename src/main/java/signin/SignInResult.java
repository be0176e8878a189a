/*
 * Sign-in outcome with a version, a numeric result code and an optional Intent, parcelled as
 * fields 1 to 3 and exposed as a Status.
 */
package signin;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import api.StatusResult;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class SignInResult extends ParcelableBase implements StatusResult {
  public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
  public final int version;
  public int resultCode;
  public Intent data;

  public SignInResult(int version, int resultCode, Intent data) {
    this.version = version;
    this.resultCode = resultCode;
    this.data = data;
  }

  /**
   * Defaults to version 2, result code 0 and no Intent, which getStatus reports as success.
   */
  public SignInResult() {
    this(2, 0, null);
  }

  @Override
  public final Status getStatus() {
    // Only code 0 counts as success; any other value, e.g. 1 or -1, maps to an internal error.
    return this.resultCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeInt(parcel, 1, this.version);
    ParcelWriter.writeInt(parcel, 2, this.resultCode);
    ParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
    ParcelWriter.endObject(parcel, header);
  }
}

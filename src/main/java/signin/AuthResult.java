/*
 * Sign-in response payload carrying a version, an account connection and a connection result,
 * passed across processes as a Parcelable. writeToParcel emits the fields under numeric ids 1 to 3
 * inside one bounded object, and AuthResultCreator reads the same ids back, so the ids must stay
 * aligned between the two classes.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import common.ConnectionInfo;
import internal.ConnectionResult;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class AuthResult extends ParcelableBase {
  public static final Parcelable.Creator<AuthResult> CREATOR = new AuthResultCreator();
  /**
   * Written as field 1; when a parcel lacks it, the reader leaves it at 0.
   */
  public final int version;
  public final ConnectionInfo account;
  public final ConnectionResult connectionResult;

  public AuthResult(int version, ConnectionInfo account, ConnectionResult connectionResult) {
    this.version = version;
    this.account = account;
    this.connectionResult = connectionResult;
  }

  public final ConnectionInfo getAccount() {
    return this.account;
  }

  public final ConnectionResult getConnectionResult() {
    return this.connectionResult;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeInt(parcel, 1, this.version);
    ParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
    ParcelWriter.writeParcelable(parcel, 3, this.connectionResult, flags, false);
    ParcelWriter.endObject(parcel, header);
  }
}

/*
 * Sign-in request holding a version and sign-in options, serialised as tagged fields 1 and 2 for
 * SignInRequestCreator to read back.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import internal.SignInOptions;
import parceling.ParcelWriter;
import parceling.ParcelableBase;

public final class SignInRequest extends ParcelableBase {
  public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
  /**
   * Field 1 on the wire; a parcel without it decodes to 0.
   */
  public final int version;
  public final SignInOptions options;

  public SignInRequest(int version, SignInOptions options) {
    this.version = version;
    this.options = options;
  }

  public final void writeToParcel(Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeInt(parcel, 1, this.version);
    ParcelWriter.writeParcelable(parcel, 2, this.options, flags, false);
    ParcelWriter.endObject(parcel, header);
  }
}

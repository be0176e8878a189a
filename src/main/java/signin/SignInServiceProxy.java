/*
 * Client-side proxy for the sign-in service that sends a request and its callback object in one
 * binder call.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelHelper;

public final class SignInServiceProxy extends BaseProxy {
  public SignInServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
  }

  /**
   * The request is written first, then the callback interface, and both go out under transaction
   * code 12.
   */
  public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
    Parcel parcel = this.obtainParcel();
    ParcelHelper.writeParcelable(parcel, request);
    ParcelHelper.writeInterface(parcel, callbacks);
    this.transact(12, parcel);
  }
}

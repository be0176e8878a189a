/*
 * Receives incoming binder transactions for the sign-in callback interface and turns one of them
 * into a call on onResult. dispatchTransaction reads each known code's arguments in a fixed order
 * and then checks no data is left. Known codes get a no-exception reply and return true; unknown
 * codes return false without writing a reply.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import binder.BaseStub;
import binder.ParcelHelper;
import common.ConnectionInfo;

public abstract class SignInCallbacksStub extends BaseStub implements SignInCallbacks {
  public SignInCallbacksStub() {
    // This descriptor string identifies the interface on the binder and must match the one the
    // remote side uses.
    super("com.google.android.gms.signin.internal.ISignInCallbacks");
  }

  // Every known transaction consumes its arguments, but only code 8 is handed on.
  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 3: {
        // Arguments are read in the order they were written: connection info first, then the
        // sign-in result.
        ConnectionInfo connectionInfo = ParcelHelper.readParcelable(data, ConnectionInfo.CREATOR);
        SignInResult signInResult = ParcelHelper.readParcelable(data, SignInResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        break;
      }
      case 4: {
        Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        break;
      }
      case 6: {
        Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        break;
      }
      case 7: {
        Status status = ParcelHelper.readParcelable(data, Status.CREATOR);
        GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        break;
      }
      case 8: {
        // onResult is called only after the argument parcel has been fully read and checked.
        AuthResult authResult = ParcelHelper.readParcelable(data, AuthResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        this.onResult(authResult);
        break;
      }
      case 9: {
        TokenResult tokenResult = ParcelHelper.readParcelable(data, TokenResult.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        break;
      }
      default:
        return false;
    }

    // Reached only for known codes; the reply tells the caller the call completed without an
    // exception.
    reply.writeNoException();
    return true;
  }
}

/*
 * Exercises a sign-in binder exchange inside one process. A proxy sends a request to a local
 * Binder acting as the service, that Binder answers through the callbacks' binder, and the
 * callbacks decode the transaction codes. transact on a local Binder calls onTransact directly, so
 * the whole round trip runs synchronously inside signIn. results collects every AuthResult that
 * onResult receives.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import binder.ParcelHelper;
import common.ConnectionInfo;
import internal.ConnectionResult;
import internal.SignInOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderTransportTest {
    private final List<AuthResult> results = new ArrayList<>();

    private final DefaultSignInCallbacks callbacks = new DefaultSignInCallbacks() {
        @Override
        public void onResult(AuthResult authResult) {
            results.add(authResult);
        }
    };

    @Test
    public void signInReachesTheServiceAndItsAnswerReachesTheCallbacks() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // the sign-in service: reads the request and answers through the callbacks' binder with code 8
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                // The proxy must write this interface token first; enforceInterface throws
                // SecurityException on a mismatch.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                // The read order has to match the proxy's writes: the request parcelable, then the
                // callbacks' binder.
                SignInRequest request = ParcelHelper.readParcelable(data, SignInRequest.CREATOR);
                IBinder callbackBinder = data.readStrongBinder();
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
                // The answer echoes the request's version, so a version of 3 in the result proves
                // that the request arrived intact.
                ParcelHelper.writeParcelable(answer, new AuthResult(request.version, new ConnectionInfo(1), null));
                Parcel answerReply = Parcel.obtain();
                try {
                    // Code 8 is the one the callbacks turn into onResult, as the next test shows.
                    assertTrue(callbackBinder.transact(8, answer, answerReply, 0));
                } catch (Exception e) {
                    // This override declares no checked exceptions, so a failure is rethrown as an
                    // AssertionError.
                    throw new AssertionError(e);
                }
                // writeNoException marks the reply as successful for the proxy reading it.
                reply.writeNoException();
                return true;
            }
        };

        new SignInServiceProxy(service).signIn(new SignInRequest(3, new SignInOptions(1)), callbacks);

        // The proxy made exactly one call, with transaction code 12.
        assertEquals(List.of(12), codes);
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).version);
        assertNotNull(results.get(0).getAccount());
    }

    @Test
    public void stubReadsEachKnownCodeAndRefusesAnUnknownOne() throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        ParcelHelper.writeParcelable(data, new TokenResult(null, "t"));
        // The parcel is rewound because onTransact reads from the current position.
        data.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        // Code 9 with a TokenResult is accepted but does not call onResult.
        assertTrue(callbacks.onTransact(9, data, reply, 0));
        assertTrue(results.isEmpty());

        Parcel unknown = Parcel.obtain();
        unknown.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        unknown.setDataPosition(0);
        // An unknown code returns false.
        assertFalse(callbacks.onTransact(42, unknown, reply, 0));

        Parcel withAuth = Parcel.obtain();
        withAuth.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        ParcelHelper.writeParcelable(withAuth, new AuthResult(2, null, new ConnectionResult(0)));
        withAuth.setDataPosition(0);
        assertTrue(callbacks.onTransact(8, withAuth, reply, 0));
        // Index 0 is this code-8 result, because the code-9 call added nothing to the list.
        assertEquals(2, results.get(0).version);
    }
}

/*
 * obtainParcel starts a request parcel with the descriptor, and the caller then writes the
 * arguments into it. transact sends the parcel to the remote binder and recycles both parcels.
 * Calls are synchronous because the flags are 0, and the reply is only checked for an exception.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The calling side of a binder interface: each call is a parcel led by the interface token. */
public class BaseProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    public final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply.
            reply.readException();
        } finally {
            // data is recycled here as well, so callers must not use it after transact.
            data.recycle();
            reply.recycle();
        }
    }
}

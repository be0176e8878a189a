/*
 * The constructor registers this binder under its descriptor. onTransact checks the token and
 * passes user call codes to dispatchTransaction, which subclasses override to handle each code.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The receiving side of a binder interface: checks the interface token, then dispatches by code. */
public class BaseStub extends Binder implements IInterface {

    public BaseStub(String descriptor) {
        // Lets queryLocalInterface return this object for the same descriptor when the caller is
        // in the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions, so they are left to Binder.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException if the parcel does not start with this binder's descriptor.
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Returning false tells Binder that the code was not handled.
        return false;
    }
}

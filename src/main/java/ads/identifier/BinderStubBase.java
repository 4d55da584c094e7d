package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side binder base: attaches itself under the advertising id service token, checks that
 * token on every call and hands the call to dispatchTransaction.
 */
public abstract class BinderStubBase extends Binder implements IInterface {
    /**
     * Clients must write exactly this token first, or enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * Attaching under the descriptor makes queryLocalInterface return this object, so callers in
     * the same process skip parceling.
     */
    protected BinderStubBase() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range (such as INTERFACE_TRANSACTION) are the framework's.
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws SecurityException when the caller wrote another token, so dispatchTransaction
        // only sees calls for this interface.
        data.enforceInterface(DESCRIPTOR);
        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Reads the arguments from data and writes the answer to reply; false for an unknown code.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}

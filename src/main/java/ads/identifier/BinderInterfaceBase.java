/*
 * Shared binder plumbing. It holds the remote binder and the interface token, starts each request
 * parcel with that token, and runs transactions whose reply parcel is passed back to the caller to
 * read and recycle.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderInterfaceBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    // The descriptor argument is ignored; the advertising id service token is always used.
    protected BinderInterfaceBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    protected final Parcel createRequestParcel() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(descriptor);
        return p;
    }

    /**
     * The request is recycled on every path. The reply is recycled here only when a
     * RuntimeException is thrown; otherwise the caller owns it.
     */
    protected final Parcel transactAndReadReply(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, request, reply, 0);
            // If the remote side wrote an exception into the reply, it is rethrown here before any
            // result is read.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}

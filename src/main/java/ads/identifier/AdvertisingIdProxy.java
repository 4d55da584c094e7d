/*
 * Client-side proxy for the advertising id service. Each call builds a request parcel that starts
 * with the interface token, runs a numbered transaction, reads the reply and then recycles it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderInterfaceBase implements AdvertisingIdService {
    AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel req = createRequestParcel();
        // Code 1 returns the id string. This method recycles the reply because the base class
        // hands it over.
        Parcel resp = transactAndReadReply(1, req);
        String id = resp.readString();
        resp.recycle();
        return id;
    }

    @Override
    public final boolean queryLimitAdTracking(boolean limit) throws RemoteException {
        Parcel req = createRequestParcel();
        // The argument is ignored; true is always sent.
        ParcelHelper.writeBoolean(req, true);
        // Code 2 replies with a single boolean.
        Parcel resp = transactAndReadReply(2, req);
        boolean result = ParcelHelper.readBoolean(resp);
        resp.recycle();
        return result;
    }
}

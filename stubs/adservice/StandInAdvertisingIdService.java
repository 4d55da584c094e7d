package adservice;

import ads.identifier.AdvertisingIdStub;
import ads.identifier.ParcelHelper;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the device's advertising-id service (an ad service, not rebuilt here): the service
 * side of AdvertisingIdStub, answering transaction 1 with its id and transaction 2 with its
 * limit-ad-tracking flag. remoteBinder() is the binder a client in another process holds.
 */
public class StandInAdvertisingIdService extends AdvertisingIdStub {
    private final String id;
    private final boolean limitAdTracking;

    public StandInAdvertisingIdService(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public String getId() throws RemoteException {
        return id;
    }

    @Override
    public boolean queryLimitAdTracking(boolean limitAdTracking) throws RemoteException {
        return this.limitAdTracking;
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            String answer = getId();
            reply.writeNoException();
            reply.writeString(answer);
            return true;
        }
        if (code == 2) {
            boolean answer = queryLimitAdTracking(ParcelHelper.readBoolean(data));
            reply.writeNoException();
            ParcelHelper.writeBoolean(reply, answer);
            return true;
        }
        return false;
    }

    /**
     * Has no local interface, and writes an exception the service throws into the reply, as the
     * binder driver does for a call from another process.
     */
    public IBinder remoteBinder() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                try {
                    return StandInAdvertisingIdService.this.transact(code, data, reply, flags);
                } catch (RemoteException | RuntimeException e) {
                    reply.setDataPosition(0);
                    reply.writeException(e);
                    return true;
                }
            }
        };
    }
}

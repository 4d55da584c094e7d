/*
 * Contract for the advertising id service: getting the id string and a boolean limit-ad-tracking
 * query.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getId() throws RemoteException;
    boolean queryLimitAdTracking(boolean limitAdTracking) throws RemoteException;
}

/*
 * Turns a binder into an AdvertisingIdService. If the binder holds an implementation in the same
 * process, that object is returned; otherwise the binder is wrapped in a proxy that makes
 * transactions.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends BinderStubBase implements AdvertisingIdService {

    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(
                "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (local instanceof AdvertisingIdService) return (AdvertisingIdService) local;
        return new AdvertisingIdProxy(binder);
    }
}

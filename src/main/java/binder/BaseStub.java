package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service-side base: a Binder that answers queryLocalInterface for its descriptor with itself.
 */
public abstract class BaseStub extends Binder implements IInterface
{
    protected BaseStub(String descriptor)
    {
        // Callers in the same process that query this descriptor get this object back rather than
        // a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }
}

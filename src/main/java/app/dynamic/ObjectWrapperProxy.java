package app.dynamic;

import android.os.IBinder;

/**
 * Client side of an ObjectWrapper that lives behind another binder.
 */
public class ObjectWrapperProxy implements ObjectWrapper
{
    private final IBinder remote;

    ObjectWrapperProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        // The proxy adds nothing of its own: its binder is the one it was built around.
        return remote;
    }
}

/*
 * Defines a binder interface under the IObjectWrapper descriptor. Its Stub registers that
 * descriptor and turns a raw IBinder into an ObjectWrapper, either by reusing the same-process
 * object or by wrapping a remote binder in ObjectWrapperProxy.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface
{
    abstract class Stub extends binder.BaseStub implements ObjectWrapper
    {
        public Stub()
        {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper wrap(IBinder objectBinder)
        {
            if (objectBinder == null)
                return null;

            // The lookup finds an object only when the binder belongs to this process and was
            // registered under this exact descriptor; otherwise it returns null and the proxy path
            // below is taken.
            IInterface localInterface = objectBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");

            if (localInterface instanceof ObjectWrapper)
                return (ObjectWrapper) localInterface;

            return new ObjectWrapperProxy(objectBinder);
        }
    }
}

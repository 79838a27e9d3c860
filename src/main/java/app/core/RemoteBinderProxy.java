/*
 * Ties ServiceInterface to BinderBase; the constructor hands binder, descriptor and code straight
 * to the superclass.
 */
package app.core;

import android.os.IBinder;

public final class RemoteBinderProxy extends BinderBase implements ServiceInterface {
    public RemoteBinderProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}

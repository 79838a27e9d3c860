/*
 * Binder that hands the remote binder, descriptor and transaction offset to BinderBase.
 */
package app.core;

import android.os.IBinder;

public final class RemoteBinder extends BinderBase {
    public RemoteBinder(IBinder remote, String descriptor, int transactOffset) { super(remote, descriptor, transactOffset); }
}

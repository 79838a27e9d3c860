/*
 * Fires a Binder call at a ServiceProxy. Both mode branches run the same steps: cast the holder,
 * get a parcel from obtainParcel, transact with code 2, no reply parcel and flag 1, then recycle
 * the parcel. The mode value therefore does not change behaviour. The cast is outside the
 * RemoteException handler, so a holder that is not a ServiceProxy throws ClassCastException to the
 * caller.
 */
package app.core;

import android.os.Parcel;
import android.os.RemoteException;

public final class TransactionRunner implements Action {
    public final int mode;
    public final ServiceHolder service;

    public TransactionRunner(ServiceHolder serviceHolder, int i) {
        this.mode = i;
        this.service = serviceHolder;
    }

    // Sends a one-way transaction with code 2; remote failures are ignored.
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ServiceHolder serviceHolder = this.service;
                try {
                    ServiceProxy serviceProxy = (ServiceProxy) serviceHolder;
                    Parcel obtainParcel = serviceProxy.obtainParcel();
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting for
                        // the remote side, and reply is null.
                        serviceProxy.remote.transact(2, obtainParcel, null, 1);
                        obtainParcel.recycle();
                        return;
                    } catch (Throwable th) {
                        // The parcel is recycled on the failure path as well. The rethrown
                        // exception is swallowed by the outer catch only if it is a
                        // RemoteException.
                        obtainParcel.recycle();
                        throw th;
                    }
                } catch (RemoteException unused) {
                    return;
                }
            // Identical to case 0.
            default:
                ServiceHolder serviceHolder2 = this.service;
                try {
                    ServiceProxy serviceProxy2 = (ServiceProxy) serviceHolder2;
                    Parcel obtainParcel2 = serviceProxy2.obtainParcel();
                    try {
                        serviceProxy2.remote.transact(2, obtainParcel2, null, 1);
                        obtainParcel2.recycle();
                        return;
                    } catch (Throwable th2) {
                        obtainParcel2.recycle();
                        throw th2;
                    }
                } catch (RemoteException unused2) {
                    return;
                }
        }
    }
}

/*
 * Binder client that hands its remote binder and name straight to its superclass.
 */
package app.core;

import android.os.IBinder;

import app.core.hs1;
import app.core.ht1;

public final class BinderClient extends hs1 implements ht1 {
    public BinderClient(final IBinder remote, final String name) {
        super(remote, name);
    }


}

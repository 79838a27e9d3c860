/*
 * Binder proxy identified by a descriptor and a numeric service id; it adds nothing beyond its
 * base constructor.
 */
package app.core;

import android.os.IBinder;

public final class ServiceProxy extends BinderBase implements ServiceHolder {

    public ServiceProxy(IBinder binder, String descriptor, int serviceId) {
        super(binder, descriptor, serviceId);
    }

}

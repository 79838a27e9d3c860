package app.core;

import android.os.IBinder;

public final class FeatureDelegateProxy extends BinderProxyBase implements BinderInterface {
    /**
     * The descriptor string must match the remote interface being called.
     */
    public FeatureDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IFeatureDelegate");
    }
}

/*
 * Binder proxy bound to the maps IFeatureDelegate descriptor; it adds no methods of its own.
 */
package app.core;

import android.os.IBinder;

import com.google.android.gms.internal.maps.zza;

public final class FeatureDelegateProxy extends zza implements BinderInterface {
    public FeatureDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.gms.maps.model.internal.IFeatureDelegate");
    }
}

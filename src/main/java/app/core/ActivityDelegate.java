/*
 * Base for per-activity delegates, with static state shared by all of them: a cached
 * locale-metadata flag, stored and requested locale lists, and a set of weak references to
 * delegates guarded by its own lock. isAutoStoreLocalesEnabled asks the package manager once and
 * caches the answer, and removeActivityDelegate prunes the set. Subclasses supply the lifecycle,
 * window and content operations.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppLocalesMetadataHolderService;

import java.lang.ref.WeakReference;

public abstract class ActivityDelegate {
    public static final QueuedExecutor LOCK = new QueuedExecutor(new SimpleExecutor(2));
    public static final int NIGHT_MODE_UNSPECIFIED;
    public static Boolean sAutoStoreLocales;
    /**
     * Holds WeakReference entries, so a delegate can be collected while still listed; cleared
     * entries are pruned during removal.
     */
    public static final CompactSet sActivityDelegates;
    public static final Object sActivityDelegatesLock;
    public static boolean sLocalesChecked;
    public static LocaleListWrapper sRequestedLocales;
    public static LocaleListWrapper sStoredLocales;
    public static final Object sStartedActivitiesLock;

    static {
        NIGHT_MODE_UNSPECIFIED = -100;
        sRequestedLocales = null;
        sStoredLocales = null;
        sAutoStoreLocales = null;
        sLocalesChecked = false;
        sActivityDelegates = new CompactSet(0);
        sActivityDelegatesLock = new Object();
        sStartedActivitiesLock = new Object();
    }

    // Reads the "autoStoreLocales" flag from the locales holder service's metadata once.
    public static boolean isAutoStoreLocalesEnabled(Context context) {
        // Null means the flag has not been looked up yet; once it is set, later calls skip the
        // package manager entirely.
        if (sAutoStoreLocales == null) {
            try {
                // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled
                // in.
                BaseBundle bundle = context.getPackageManager().getServiceInfo(new ComponentName(context, (Class<?>) AppLocalesMetadataHolderService.class), PackageFlags.extraServiceFlags() | 128).metaData;
                if (bundle != null) {
                    sAutoStoreLocales = Boolean.valueOf(bundle.getBoolean("autoStoreLocales"));
                }
            } catch (PackageManager.NameNotFoundException unused) {
                // A missing service is cached as false, so the lookup is not retried.
                sAutoStoreLocales = Boolean.FALSE;
            }
        }
        return sAutoStoreLocales.booleanValue();
    }

    // Drops the given delegate and any cleared references.
    public static void removeActivityDelegate(DropdownPopup delegate) {
        synchronized (sActivityDelegatesLock) {
            CompactSetIterator iterator = new CompactSetIterator(sActivityDelegates);
            while (iterator.hasNext()) {
                ActivityDelegate activityDelegate = (ActivityDelegate) ((WeakReference) iterator.next()).get();
                // The comparison is by identity, and entries whose referent was collected are
                // removed in the same pass.
                if (activityDelegate == delegate || activityDelegate == null) {
                    iterator.remove();
                }
            }
        }
    }

    public abstract void onDestroy();

    public abstract void onPostResume();

    public abstract boolean requestWindowFeature(int i);

    public abstract void setLocalNightMode(int i);

    public abstract void setContentView(View view);

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setTitle(CharSequence charSequence);
}

/*
 * Base for several helpers that share two untyped slots, host and receiver, whose meaning depends
 * on the constructor used. For menu wrapping, receiver is a Context and host a lazily built map
 * that caches one wrapper per SupportMenuItem. For broadcasts, host is a DropdownPopup whose
 * context registers a HostBroadcastReceiver kept in receiver. Other constructors store a camera
 * device with its host, or fill host with a list of indicator segments.
 */
package app.core;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.camera2.CameraDevice;
import android.view.MenuItem;

import java.util.ArrayList;

public abstract class ReceiverHost {
    public ReceiverHost(DropdownPopup this$0) {
        this.host = this$0;
    }

    public ReceiverHost(Context context) {
        this.receiver = context;
    }

    public Object host;
    public Object receiver;

    /**
     * A null device is rejected at once with a NullPointerException.
     */
    public ReceiverHost(CameraDevice device, CameraHost host) {
        if (device == null) {
            throw new NullPointerException();
        }
        this.receiver = device;
        this.host = host;
    }

    /**
     * Starts host as a list holding the given number of new IndicatorSegment objects; zero or a
     * negative count leaves it empty.
     */
    public ReceiverHost(int initialWorkerPace) {
        this.host = new ArrayList();
        for (int i = 0; i < initialWorkerPace; i++) {
            ((ArrayList) this.host).add(new IndicatorSegment());
        }
    }

    public abstract IntentFilter buildFilter();

    public abstract void onStart();
    public abstract void onStop();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onReset();
    public abstract void onEvent(AnimationCallback animationCallback);
    public abstract void release();

    public abstract int getFlags();

    public MenuItem wrapMenuItem(MenuItem menuItem) {
        // Plain menu items pass through; support items are wrapped once and the same wrapper is
        // returned on later calls.
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
        if (((MapBase) this.host) == null) {
            this.host = new MapBase(0);
        }
        MenuItem menuItem2 = (MenuItem) ((MapBase) this.host).get(supportMenuItem);
        if (menuItem2 == null) {
            menuItem2 = new MenuItemWrapper((Context) this.receiver, supportMenuItem);
            ((MapBase) this.host).put(supportMenuItem, menuItem2);
        }
        return menuItem2;
    }

    public void register() {
        // Unregistering first keeps one receiver from being registered twice when register is
        // called again.
        unregister();
        IntentFilter buildFilter = buildFilter();
        // A filter with no actions would match nothing, so no receiver is registered.
        if (buildFilter.countActions() == 0) {
            return;
        }
        if (((HostBroadcastReceiver) this.receiver) == null) {
            this.receiver = new HostBroadcastReceiver(this, 0);
        }
        ((DropdownPopup) this.host).context.registerReceiver((HostBroadcastReceiver) this.receiver, buildFilter);
    }

    public void unregister() {
        HostBroadcastReceiver hostBroadcastReceiver = (HostBroadcastReceiver) this.receiver;
        if (hostBroadcastReceiver != null) {
            // Android throws IllegalArgumentException when the receiver is not registered; that
            // case is ignored and the slot is still cleared.
            try {
                ((DropdownPopup) this.host).context.unregisterReceiver(hostBroadcastReceiver);
            } catch (IllegalArgumentException unused) {
            }
            this.receiver = null;
        }
    }

    public ReceiverHost() {
    }
}

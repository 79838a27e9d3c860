/*
 * Holds a lock object; kind 1 also builds a main-looper Handler wired to a MessageCallback for
 * this holder, and other kinds only create the lock.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {
    public static MainHandlerHolder instance = null;
    public final Object lock;

    public MainHandlerHolder(int i) {
        switch (i) {
            case 1:
                this.lock = new Object();
                new Handler(Looper.getMainLooper(), new MessageCallback(this, 0));
                return;
            default:
                this.lock = new Object();
                return;
        }
    }
}

/*
 * Routes three shared fields through unrelated roles picked by the constructor, so each instance
 * method only works for the role whose types it casts value and aux to. For the image reader role,
 * every reader call holds aux as a lock, f installs an o3 listener and clears flag, and d removes
 * the listener and sets flag. For the queue role, enqueue fills a deque that dispatch drains, with
 * flag marking that a drain is running. The holder role (accept, i, j, zzc) synchronizes on this
 * instead of aux. The static helpers pick and check fully specified dynamic ranges and need no
 * instance.
 */
package app.core;

import android.graphics.Path;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.text.TextUtils;
import android.view.Surface;

import app.core.aa0;
import app.core.bz;
import app.core.d51;
import app.core.gw0;
import app.core.hj0;
import app.core.ie1;
import app.core.iw0;
import app.core.k21;
import app.core.kf0;
import app.core.mu1;
import app.core.n3;
import app.core.o3;
import app.core.oq;
import app.core.oz;
import app.core.tj1;
import app.core.tt1;
import app.core.uk0;
import app.core.uu1;
import app.core.vi;
import app.core.wu1;
import app.core.ww1;
import app.core.xd0;
import app.core.xq0;
import app.core.yd0;
import app.core.zd0;
import app.core.zy;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Shared implementation whose role depends on the constructor used: image reader proxy,
 * queued listener dispatcher, path builder, listener holder call or dynamic range helper.
 */
public final class ImageReaderWrapper implements zd0, gw0, k21, uu1 {

    /**
     * Instance methods cast this to the type stored by their role's constructor, so calling a
     * method of another role throws ClassCastException once value is set.
     */
    public Object value;

    /**
     * Meaning per role: set while no reader listener is installed, while dispatch is draining,
     * passed to client.y by accept, or true when the next call to a should start with moveTo; in
     * the characteristics role it records whether capability 18 was found.
     */
    public boolean flag;

    /**
     * Lock object for the reader and queue roles, the tt1 owner in the holder role, the iw0
     * holding the previous point in the path role, or d51.N's result in the characteristics role.
     */
    public final Object aux;

    /**
     * Queue role: value stays null until the first enqueue creates the deque, and flag starts
     * clear so the first dispatch can drain.
     */
    public ImageReaderWrapper() {
        this.aux = new Object();
    }

    /**
     * flag starts set because no listener is installed until f runs.
     */
    public ImageReaderWrapper(ImageReader imageReader) {
        this.aux = new Object();
        this.flag = true;
        this.value = imageReader;
    }

    /**
     * Example: requested encoding 2 against fully specified 1 gives false; requested 0 or 2
     * against 3 passes the encoding test, as does 3 against 3, while 4 against 3 fails. Then a
     * requested bit depth of 0 accepts any depth, and any other depth must equal fullySpecified.b.
     */
    public static boolean isCompatible(zy requested, zy fullySpecified) {
        oq.k("Fully specified range is not actually fully specified.", fullySpecified.b());
        int requestedEncoding = requested.a_3;
        int fullEncoding = fullySpecified.a_3;
        if (requestedEncoding == 2 && fullEncoding == 1) {
            return false;
        }
        if (requestedEncoding != 2 && requestedEncoding != 0 && requestedEncoding != fullEncoding) {
            return false;
        }
        int requestedBitDepth = requested.b;
        return requestedBitDepth == 0 || requestedBitDepth == fullySpecified.b;
    }

    /**
     * A fully specified range missing from supported returns false before the compatibility test
     * runs; the toString results there are discarded.
     */
    public static boolean canResolve(zy requested, zy fullySpecified, HashSet supported) {
        if (!supported.contains(fullySpecified)) {
            requested.toString();
            fullySpecified.toString();
            tj1.H(3, "DynamicRangeResolver");
            return false;
        }
        return isCompatible(requested, fullySpecified);
    }

    /**
     * Scans candidates in the set's insertion order and returns the first one whose encoding is
     * not 1 and that canResolve accepts, or null if none does; a requested encoding of 1 returns
     * null without scanning.
     */
    public static zy findFullySpecified(zy requested, LinkedHashSet candidates, HashSet supported) {
        if (requested.a_3 == 1) {
            return null;
        }
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            zy candidate = (zy) it.next();
            oq.i(candidate, "Fully specified DynamicRange cannot be null.");
            oq.k("Fully specified DynamicRange must have fully defined encoding.", candidate.b());
            if (candidate.a_3 != 1 && canResolve(requested, candidate, supported)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Narrows constraints in place to their intersection with the set reported for range; an empty
     * report leaves them untouched, and an empty intersection throws.
     */
    public static void updateConstraints(HashSet constraints, zy range, d51 profiles) {
        oq.k("Cannot update already-empty constraints.", !constraints.isEmpty());
        Set rangeConstraints = ((bz) profiles.e).b(range);
        if (rangeConstraints.isEmpty()) {
            return;
        }
        // The copy is taken before retainAll because, when the intersection is empty, retainAll
        // has already emptied constraints and the error message must still list them.
        HashSet previous = new HashSet(constraints);
        constraints.retainAll(rangeConstraints);
        if (constraints.isEmpty()) {
            throw new IllegalArgumentException("Constraints of dynamic range cannot be combined with existing constraints.\nDynamic range:\n  "
                    + range + "\nConstraints:\n  " + TextUtils.join("\n  ", rangeConstraints)
                    + "\nExisting constraints:\n  " + TextUtils.join("\n  ", previous));
        }
    }

    /**
     * The deque is created and filled under aux, the same lock dispatch polls under, so a drain
     * never sees a half-built queue.
     */
    public void enqueue(mu1 listener) {
        Object lock = this.aux;
        synchronized (lock) {
            try {
                if (((ArrayDeque) this.value) == null) {
                    this.value = new ArrayDeque();
                }
                ((ArrayDeque) this.value).add(listener);
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Returns at once when no queue exists or another call is already draining. The lock is held
     * only around each poll, so enqueue can add while listeners run, and flag is cleared in the
     * same locked step that finds the queue empty; a listener added after that waits for the next
     * dispatch.
     */
    public void dispatch(ww1 task) {
        mu1 listener;
        synchronized (this.aux) {
            if (((ArrayDeque) this.value) == null || this.flag) {
                return;
            }
            this.flag = true;
        }
        while (true) {
            synchronized (this.aux) {
                listener = (mu1) ((ArrayDeque) this.value).poll();
                if (listener == null) {
                    this.flag = false;
                    return;
                }
            }
            // Kind 0 executes at once on listener.b; every other kind first acquires and releases
            // listener.c, waiting for any thread holding it, and kinds other than 0 and 1 execute
            // only when task.c() is true.
            int kind = listener.a;
            if (kind == 0) {
                listener.b.execute(new xq0(listener, task, 10));
            } else if (kind != 1) {
                if (task.c()) {
                    synchronized (listener.c) {
                    }
                    ((kf0) listener.b).execute(new xq0(listener, task, 11));
                }
            } else {
                synchronized (listener.c) {
                }
                listener.b.execute(new aa0(listener, task, 13, false));
            }
        }
    }

    /**
     * The callback and flag are read and the holder's b and c cleared in one synchronized step, so
     * a later accept on the same holder finds no callback and completes with FALSE.
     */
    @Override
    public void accept(Object obj, Object obj2) {
        wu1 client = (wu1) obj;
        ie1 completion = (ie1) obj2;
        hj0 callback;
        boolean currentFlag;
        synchronized (this) {
            callback = (hj0) ((oz) this.value).c;
            currentFlag = this.flag;
            oz holder = (oz) this.value;
            holder.b = null;
            holder.c = null;
        }
        if (callback == null) {
            completion.a(Boolean.FALSE);
            return;
        }
        client.y(callback, currentFlag, completion);
    }

    /**
     * Returns the next queued image wrapped in n3, or null when the reader has none. A
     * RuntimeException with exactly the message "ImageReaderContext is not initialized" also
     * yields null; any other one is rethrown.
     */
    @Override
    public xd0 b() {
        Image image;
        synchronized (this.aux) {
            try {
                image = ((ImageReader) this.value).acquireNextImage();
            } catch (RuntimeException exception) {
                if (!"ImageReaderContext is not initialized".equals(exception.getMessage())) {
                    throw exception;
                }
                image = null;
            }
            return image != null ? new n3(image) : null;
        }
    }

    /**
     * Same handling as b, but acquireLatestImage takes the newest image and closes older queued
     * ones.
     */
    @Override
    public xd0 c() {
        Image image;
        synchronized (this.aux) {
            try {
                image = ((ImageReader) this.value).acquireLatestImage();
            } catch (RuntimeException exception) {
                if (!"ImageReaderContext is not initialized".equals(exception.getMessage())) {
                    throw exception;
                }
                image = null;
            }
            return image != null ? new n3(image) : null;
        }
    }

    @Override
    public void close() {
        synchronized (this.aux) {
            ((ImageReader) this.value).close();
        }
    }

    /**
     * Listener removal and setting flag happen under one lock, so f cannot interleave between
     * them.
     */
    @Override
    public void d() {
        synchronized (this.aux) {
            this.flag = true;
            ((ImageReader) this.value).setOnImageAvailableListener(null, null);
        }
    }

    @Override
    public int e() {
        int imageFormat;
        synchronized (this.aux) {
            imageFormat = ((ImageReader) this.value).getImageFormat();
        }
        return imageFormat;
    }

    /**
     * o3 receives this wrapper, the executor and the listener; the reader calls it back on the
     * handler returned by uk0.o().
     */
    @Override
    public void f(yd0 listener, Executor executor) {
        synchronized (this.aux) {
            this.flag = false;
            o3 imageListener = new o3(this, executor, listener);
            ((ImageReader) this.value).setOnImageAvailableListener(imageListener, uk0.o());
        }
    }

    @Override
    public int g() {
        int maxImages;
        synchronized (this.aux) {
            maxImages = ((ImageReader) this.value).getMaxImages();
        }
        return maxImages;
    }

    @Override
    public int getHeight() {
        int height;
        synchronized (this.aux) {
            height = ((ImageReader) this.value).getHeight();
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width;
        synchronized (this.aux) {
            width = ((ImageReader) this.value).getWidth();
        }
        return width;
    }

    @Override
    public void h() {
    }

    /**
     * Replacing the holder first clears b and c on the old one so it stops carrying the callback;
     * passing the current holder again changes nothing.
     */
    @Override
    public synchronized void i(oz newHolder) {
        oz holder = (oz) this.value;
        if (holder != newHolder) {
            holder.b = null;
            holder.c = null;
            this.value = newHolder;
        }
    }

    @Override
    public void init() {
        // Setting flag makes the next call to a begin with moveTo.
        this.flag = true;
    }

    @Override
    public synchronized oz j() {
        return (oz) this.value;
    }

    @Override
    public Surface l() {
        Surface surface;
        synchronized (this.aux) {
            surface = ((ImageReader) this.value).getSurface();
        }
        return surface;
    }

    /**
     * Example: after init, points (1,1), (1,1), (2,3) give moveTo(1,1), nothing for the repeat,
     * then lineTo(2,3). Only consecutive duplicates are dropped, since aux keeps just the last
     * point.
     */
    @Override
    public void a(long x, long y) {
        boolean first = this.flag;
        Path path = (Path) this.value;
        iw0 last = (iw0) this.aux;
        if (first) {
            this.flag = false;
            path.moveTo(x, y);
            last.a_3 = x;
            last.b = y;
            return;
        }
        // Skip points equal to the previous one
        if (last.a_3 != x || last.b != y) {
            path.lineTo(x, y);
            last.a_3 = x;
            last.b = y;
        }
    }

    /**
     * Clearing flag makes later accept calls pass false to client.y; the holder keeps its
     * callback, which goes to the owner with code 2441.
     */
    @Override
    public void zzc() {
        hj0 callback;
        synchronized (this) {
            this.flag = false;
            callback = (hj0) ((oz) this.value).c;
        }
        if (callback != null) {
            ((tt1) this.aux).b(callback, 2441);
        }
    }

    /**
     * flag starts set, and accept passes it on until zzc clears it.
     */
    public ImageReaderWrapper(tt1 owner, oz holder) {
        this.aux = owner;
        this.flag = true;
        this.value = holder;
    }

    /**
     * flag starts clear, so the first call to a draws lineTo instead of moveTo unless init runs
     * first.
     */
    public ImageReaderWrapper(Path path) {
        this.aux = new iw0();
        this.value = path;
    }

    /**
     * flag is true only when the capability array contains 18; a null array leaves it false.
     */
    public ImageReaderWrapper(vi characteristics) {
        this.value = characteristics;
        this.aux = d51.N(characteristics);
        int[] capabilities = (int[]) characteristics.a(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        boolean found = false;
        if (capabilities != null) {
            int length = capabilities.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                if (capabilities[index] != 18) {
                    index++;
                } else {
                    found = true;
                    break;
                }
            }
        }
        this.flag = found;
    }
}

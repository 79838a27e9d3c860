/*
 * A single Runnable that carries many small posted jobs: the type code chosen at construction
 * picks one branch of run(), and target and payload are cast to whatever that branch expects.
 * Callers must pair the type with matching object types, or run() fails with ClassCastException.
 * payload is mutable so that the task-queue branch can reuse this same instance for each task it
 * drains. The swipe branch also reposts this same instance to the view's animation loop. No branch
 * returns a value; results leave through the target or payload objects.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.zabx;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Objects;
import java.util.WeakHashMap;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Branch selector for run(); 0 to 10 have their own cases and every other value takes the
     * default branch.
     */
    public final int type;
    public final Object target;
    public Object payload;

    public DispatchRunnable2(Object obj, Object obj2, int i) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    /**
     * Same as the first constructor but with the argument order reversed: the first object becomes
     * payload and the second becomes target.
     */
    public DispatchRunnable2(Object obj, Object obj2, int i, boolean z) {
        this.type = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Fixed to the swipe branch (type 7), with the behavior as target and the view as payload.
     */
    public DispatchRunnable2(SwipeDismissBehavior swipeDismissBehavior, View view, boolean z) {
        this.type = 7;
        this.target = swipeDismissBehavior;
        this.payload = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TileMath webPoint;
        // Used only by the type 9 update path, as the flags argument when registering a broadcast
        // receiver on API 33 and above.
        int receiverFlags = 2;
        // Counts tasks drained by the type 5 loop in this call; it starts at zero on every run().
        int runCount = 0;
        switch (this.type) {
            case 0:
                Location location = (Location) this.payload;
                LocationHolder locationHolder = (LocationHolder) this.target;
                locationHolder.setLocation(location);
                // Each listener gets its own new thread, named after this class plus
                // onLocationChanged, so listeners run concurrently and off the caller's thread.
                for (Runnable listener : (LinkedList<Runnable>) locationHolder.listeners) {
                    Thread thread = new Thread(listener);
                    thread.setName(DispatchRunnable2.class.getName() + '#' + "onLocationChanged");
                    thread.start();
                }
                // Clearing after the threads start makes listeners one-shot: they fire for this
                // location update only and must be added again for the next one.
                locationHolder.listeners.clear();
                return;
            case 1:
                ((TokenHolder) this.payload).token = this.target;
                return;
            case 2:
                Method method = null;
                try {
                    // Prefers the newer performStop method, which takes a reason string; when that
                    // reflective lookup is null, it falls back to the legacy overload without the
                    // string.
                    method = ActivityRecreator.performStop;
                    if (method != null) {
                        method.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
                        return;
                    }
                    ActivityRecreator.performStopLegacy.invoke(this.payload, this.target, Boolean.FALSE);
                    return;
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message begins with "Unable to stop" is
                    // rethrown; subclasses and other messages are swallowed, and any other
                    // Throwable is logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            case 3:
                // The font holder may be unset, and in that case the typeface is dropped without
                // any callback.
                FontHolder fontHolder = (FontHolder) ((ValueHolder) this.payload).value;
                if (fontHolder != null) {
                    fontHolder.apply((Typeface) this.target);
                    return;
                }
                return;
            case 4:
                ((TransitionRunner) this.payload).applyTransitions();
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString((androidx.fragment.app.u) this.target);
                    return;
                }
                return;
            case 5:
                // Drains the queue on this thread: it runs the current task, reports any throwable
                // to the shared handler without stopping, then polls the next task. Example: with
                // 20 queued tasks and a dispatcher that needs dispatch, 16 run here, then this
                // same runnable is handed back to the dispatcher and the remaining 4 run in a
                // later call.
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable error) {
                        AppSettings.handleCoroutineException(DefaultOptions.handler, error);
                    }
                    TaskQueue taskQueue = (TaskQueue) this.target;
                    Object poll = taskQueue.poll();
                    if (poll == null) {
                        return;
                    }
                    this.payload = poll;
                    runCount++;
                    if (runCount >= 16) {
                        // It yields only when the dispatcher says so; otherwise the loop keeps
                        // draining past 16 until poll returns null.
                        if (taskQueue.dispatcher.isDispatchNeeded(taskQueue)) {
                            taskQueue.dispatcher.dispatch(taskQueue, this);
                            return;
                        }
                    }
                }
            case 6:
                ((ResultSink) this.target).accept((Result2) this.payload);
                return;
            case 7:
                SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
                DismissState dismissState = swipeDismissBehavior.a_3;
                // While the dismiss state allows dismissal, the runnable reposts itself for the
                // next animation frame, so it runs on every frame until canDismiss returns false
                // or the state is cleared.
                if (dismissState != null && dismissState.canDismiss()) {
                    View view = (View) this.payload;
                    WeakHashMap weakHashMap = InsetsListenerHelper.ownerMap;
                    view.postOnAnimation(this);
                    return;
                }
                return;
            case 8:
                ResultHolder resultHolder = (ResultHolder) this.payload;
                ReportHelpersCallback reportHelpersCallback = (ReportHelpersCallback) this.target;
                webPoint = (TileMath) resultHolder.tile;
                // Only a non-null tile is forwarded; a null result produces no callback.
                if (webPoint != null) {
                    reportHelpersCallback.onResult(webPoint);
                    return;
                }
                return;
            case 9:
                // Nothing happens unless the helper is enabled at the moment this runs.
                if (((ConnectionHelper) this.target).enabled) {
                    ConnectionStatus connectionResult = ((FailedConnection) this.payload).target;
                    // A result with a nonzero error code and a pending intent is resolved by
                    // launching GoogleApiActivity for a result with request code 1, passing the
                    // intent and the failing client id.
                    if ((connectionResult.errorCode == 0 || connectionResult.pendingIntent == null) ? false : true) {
                        ConnectionHelper connectionHelper = (ConnectionHelper) this.target;
                        ActivityHost activityHost = (ActivityHost) connectionHelper.c;
                        Activity activity = connectionHelper.a();
                        PendingIntent pendingIntent = connectionResult.pendingIntent;
                        CoroutineUtils.requireNonNull(pendingIntent);
                        int clientId = ((FailedConnection) this.payload).index;
                        int apiActivityValue = GoogleApiActivity.e;
                        Intent intent = new Intent(activity, (Class<?>) GoogleApiActivity.class);
                        intent.putExtra("pending_intent", pendingIntent);
                        intent.putExtra("failing_client_id", clientId);
                        intent.putExtra("notify_manager", false);
                        activityHost.startActivityForResult(intent, 1);
                        return;
                    }
                    ConnectionHelper connectionHelper2 = (ConnectionHelper) this.target;
                    Activity activity2 = connectionHelper2.a();
                    int errorCode = connectionResult.errorCode;
                    // Otherwise, if the availability service can build an error resolution for the
                    // code, it shows the library's error dialog fragment for that code.
                    if (connectionHelper2.apiAvailability.getErrorResolution(activity2, errorCode, null) != null) {
                        ConnectionHelper connectionHelper3 = (ConnectionHelper) this.target;
                        Activity activity3 = connectionHelper3.a();
                        ActivityHost activityHost2 = (ActivityHost) connectionHelper3.c;
                        int dialogErrorCode = connectionResult.errorCode;
                        ConnectionHelper connectionHelper4 = (ConnectionHelper) this.target;
                        connectionHelper3.apiAvailability.showErrorDialogFragment(activity3, activityHost2, dialogErrorCode, connectionHelper4);
                        return;
                    } else if (connectionResult.errorCode == 18) {
                        ConnectionHelper connectionHelper5 = (ConnectionHelper) this.target;
                        ApiAvailability apiAvailability = connectionHelper5.apiAvailability;
                        Activity context = connectionHelper5.a();
                        apiAvailability.getClass();
                        ProgressBar progressBar = new ProgressBar(context, null, 16842874);
                        progressBar.setIndeterminate(true);
                        progressBar.setVisibility(View.VISIBLE);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(progressBar);
                        builder.setMessage(ErrorMessages.getErrorString(context, 18));
                        builder.setPositiveButton("", null);
                        AlertDialog dialog = builder.create();
                        ApiAvailability.showDialog(context, dialog, "GooglePlayServicesUpdatingDialog", connectionHelper5);
                        ConnectionHelper connectionHelper6 = (ConnectionHelper) this.target;
                        Context applicationContext = connectionHelper6.a().getApplicationContext();
                        DismissHelper dismissHelper = new DismissHelper(this, dialog, 27);
                        connectionHelper6.apiAvailability.getClass();
                        IntentFilter intentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                        intentFilter.addDataScheme("package");
                        zabx receiver = new zabx(dismissHelper);
                        int sdkInt = Build.VERSION.SDK_INT;
                        // API 33 and above use the registerReceiver overload that takes a flags
                        // argument; older versions use the two-argument form.
                        if (sdkInt >= 33) {
                            if (sdkInt < 33) {
                                receiverFlags = 0;
                            }
                            applicationContext.registerReceiver(receiver, intentFilter, receiverFlags);
                        } else {
                            applicationContext.registerReceiver(receiver, intentFilter);
                        }
                        // Storing the context on the receiver lets the cleanup below unregister it
                        // from the same context.
                        receiver.a = applicationContext;
                        // When this check passes, the dialog and the receiver stay in place and
                        // the branch ends here.
                        if (PackageUtils.isPackageInstalled(applicationContext)) {
                            return;
                        }
                        ConnectionHelper connectionHelper7 = (ConnectionHelper) this.target;
                        // Otherwise the pending result is cleared, message 3 goes to the manager's
                        // handler, the dialog is closed if it is showing, and the receiver is
                        // unregistered.
                        connectionHelper7.pendingResult.set(null);
                        Handler handler = connectionHelper7.apiManager.handler;
                        handler.sendMessage(handler.obtainMessage(3));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The null check followed by the reset means this block unregisters at
                        // most once for a stored context.
                        synchronized (receiver) {
                            Context registeredContext = receiver.a;
                            if (registeredContext != null) {
                                registeredContext.unregisterReceiver(receiver);
                            }
                            receiver.a = null;
                        }
                        return;
                    } else {
                        // Any other error clears the pending result and reports the connection
                        // result and the failing client id to the manager.
                        ConnectionHelper connectionHelper8 = (ConnectionHelper) this.target;
                        int failedClientId = ((FailedConnection) this.payload).index;
                        connectionHelper8.pendingResult.set(null);
                        connectionHelper8.apiManager.reportError(connectionResult, failedClientId);
                        return;
                    }
                }
                return;
            case 10:
                // A cancelled source cancels the listener without calling the callback.
                if (((ResultListener) this.payload).cancelled) {
                    ((ResultListener) ((TaskHolder) this.target).listener).cancel();
                    return;
                }
                // The listener gets a null result only if complete returns normally; any Exception
                // it throws becomes the listener's failure instead.
                try {
                    ((TaskCallback) ((TaskHolder) this.target).callback).complete((ResultListener) this.payload);
                } catch (TaskExecutionException failure) {
                    // A TaskExecutionException is unwrapped when its cause is an Exception;
                    // otherwise the wrapper itself is reported.
                    if (failure.getCause() instanceof Exception) {
                        ((ResultListener) ((TaskHolder) this.target).listener).setException((Exception) failure.getCause());
                        return;
                    } else {
                        ((ResultListener) ((TaskHolder) this.target).listener).setException(failure);
                        return;
                    }
                } catch (Exception exception) {
                    ((ResultListener) ((TaskHolder) this.target).listener).setException(exception);
                    return;
                }
                ((ResultListener) ((TaskHolder) this.target).listener).setResult(null);
                return;
            default:
                // Any type without its own case lands here: the payload's result is read and the
                // stored action runs while the callback's monitor is held, so concurrent runs on
                // the same callback are serialized.
                synchronized (((TaskHolder) this.target).callback) {
                    ValueHolder valueHolder = (ValueHolder) ((TaskHolder) this.target).listener;
                    Void result = (Void) ((ResultListener) this.payload).getResult();
                    ((Action) valueHolder.value).run();
                }
                return;
        }
    }
}

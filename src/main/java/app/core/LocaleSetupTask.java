/*
 * Runs one of three jobs chosen by action. Action 0, on API 33 and up, checks whether the
 * AppLocalesMetadataHolderService component has been enabled. If it has not, it reads the locales
 * applied through a live delegate's locale service, applies the stored locales when that list is
 * empty, then enables the component so later runs skip this step. Action 0 always ends by setting
 * u4.Z. Action 1 queues action 2 on a new single-thread executor, and any other action calls
 * jq1.y.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import app.core.i5;
import app.core.jq1;
import app.core.lu;
import app.core.m7;
import app.core.r4;
import app.core.s4;
import app.core.u4;
import app.core.uj0;
import app.core.vj0;
import app.core.x7;
import app.core.z90;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleSetupTask implements Runnable {

    public final int action;

    public final Context context;

    public LocaleSetupTask(Context context, int action) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void run() {
        uj0 locales;
        switch (this.action) {
            case 0:
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 33) {
                    Context context = this.context;
                    ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // getComponentEnabledSetting returns 1 (COMPONENT_ENABLED_STATE_ENABLED) only
                    // after the enabling call below, so this block repeats on each run until that
                    // call has happened once.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        if (sdkInt >= 33) {
                            // Locale manager of the first live delegate that still has a context
                            Object localeManager = null;
                            // u4.F0 holds weak references, so cleared entries and delegates
                            // without a context are skipped; when none is usable, uj0.b is used as
                            // the locale value.
                            x7 iterator = new x7(u4.F0);
                            while (iterator.hasNext()) {
                                u4 delegate = (u4) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                Context delegateContext = ((i5) delegate).J0;
                                if (delegateContext == null) {
                                    continue;
                                }
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeManager != null) {
                                LocaleList localeList = s4.a(localeManager);
                                locales = new uj0(new vj0(localeList));
                            } else {
                                locales = uj0.b;
                            }
                        } else {
                            locales = u4.i;
                            if (locales == null) {
                                locales = uj0.b;
                            }
                        }
                        // Restore stored locales when none are applied yet
                        if (locales.a_3.a.isEmpty()) {
                            // The string from lu.u goes through r4.a to s4.b; without a locale
                            // service nothing is applied, but the component is still enabled
                            // below.
                            String storedLocales = lu.u(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                s4.b(systemService, r4.a(storedLocales));
                            }
                        }
                        // State 1 enables the component, and flag 1 (DONT_KILL_APP) keeps the app
                        // process alive while the setting changes.
                        context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Reached on every path of action 0, including below API 33 and when the component
                // was already enabled.
                u4.Z = true;
                break;
            case 1:
                // Core size 0, maximum 1, an unbounded queue and zero keep-alive: tasks run one at
                // a time on one background thread, which ends as soon as it is idle.
                Executor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new LocaleSetupTask(this.context, 2));
                break;
            default:
                // Any action other than 0 and 1 lands here, including the task queued by action 1,
                // so in that case this call runs off the caller's thread.
                m7 directExecutor = new m7(1);
                z90 diagnostics = jq1.d;
                jq1.y(this.context, directExecutor, diagnostics, false);
                break;
        }
    }
}

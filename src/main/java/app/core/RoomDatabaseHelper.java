/*
 * Holds one of two unrelated setups in the same loosely typed fields, so what a field means
 * depends on which constructor ran. For example, database holds the app in one and the tracker in
 * the other. The nine-argument constructor checks the migration container and journal mode, then
 * stores its values as given. The four-argument one builds helpers that hold this object, gathers
 * the tracker's table names and finally binds to the service.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.zalvorio.cam.ZalvorioApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.b60;
import app.core.df0;
import app.core.eq0;
import app.core.fq0;
import app.core.gq0;
import app.core.hf0;
import app.core.hq0;
import app.core.mk0;
import app.core.n80;

public final class RoomDatabaseHelper
{
    public Object callbacks;

    public final Object executor;

    public int journalMode;

    public final Object intent;

    public final Serializable tableSet;

    public final Object observers;

    public final Object serviceConnection;

    public final Object database;

    public final Object migrationContainer;

    public RoomDatabaseHelper(final ZalvorioApp app, final n80 factory, final mk0 migrationContainer, final ArrayList callbacks, final int journalMode, final Intent intent, final LinkedHashSet observers, final ArrayList serviceConnection, final ArrayList tableSet) {
        df0.g(migrationContainer, "migrationContainer");
        b60.B(journalMode, "journalMode");
        this.database = app;
        this.executor = factory;
        this.migrationContainer = migrationContainer;
        this.callbacks = callbacks;
        this.journalMode = journalMode;
        this.intent = intent;
        this.observers = observers;
        this.serviceConnection = serviceConnection;
        this.tableSet = tableSet;
    }

    public RoomDatabaseHelper(final ZalvorioApp app,
                              final Intent serviceIntent,
                              final hf0 invalidationTracker,
                              final Executor executor) {
        df0.g(serviceIntent, "serviceIntent");
        df0.g(invalidationTracker, "invalidationTracker");
        this.database = invalidationTracker;
        this.executor = executor;
        final Context context = app.getApplicationContext();
        this.serviceConnection = new gq0(this);
        // Here tableSet holds an AtomicBoolean that starts at false; the other constructor puts
        // the caller's list in it instead.
        this.tableSet = new AtomicBoolean(false);
        final hq0 connection = new hq0(this);
        this.intent = new eq0(this, 0);
        this.observers = new eq0(this, 1);
        // Copies the tracker's map keys into an array at this moment, so tables added later are
        // not included.
        final String[] tables = (String[])invalidationTracker.d.keySet().toArray(new String[0]);
        final fq0 value = new fq0(this, tables);
        this.migrationContainer = value;
        // Binding comes last, after every field is set, because the connection holds this object.
        // BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }
}

/*
 * Forwards table invalidations to a multi-instance invalidation service: when told which tables
 * changed, it broadcasts their names under this client's id unless the client has stopped.
 */
package app.core;

import android.os.RemoteException;

import androidx.room.IMultiInstanceInvalidationService;
import androidx.room.MultiInstanceInvalidationClient;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TableInvalidationObserver extends TableInvalidator {
    public final MultiInstanceInvalidationClient tracker;

    public TableInvalidationObserver(MultiInstanceInvalidationClient roomDatabaseHelper, String[] tableNames) {
        super(tableNames);
        this.tracker = roomDatabaseHelper;
    }

    @Override // app.core.TableInvalidator
    public final void onTablesInvalidated(Set tables) {
        Intrinsics.checkNotNullParameter(tables, "tables");
        MultiInstanceInvalidationClient roomDatabaseHelper = this.tracker;
        // Checked first so that nothing is broadcast after the client stops.
        if (((AtomicBoolean) roomDatabaseHelper.getStopped()).get()) {
            return;
        }
        try {
            IMultiInstanceInvalidationService multiInstanceInvalidationInterface = (IMultiInstanceInvalidationService) roomDatabaseHelper.getService();
            // With no service yet, the notification is dropped rather than queued.
            if (multiInstanceInvalidationInterface != null) {
                // The set is copied into a String array for the call, so an empty set sends an
                // empty array; a RemoteException is swallowed, so a failed broadcast stays silent.
                multiInstanceInvalidationInterface.broadcastInvalidation(roomDatabaseHelper.getClientId(), (String[]) tables.toArray(new String[0]));
            }
        } catch (RemoteException ignored) {
        }
    }
}

package app.core;

import android.os.RemoteException;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TableInvalidationObserver extends TableInvalidator {
    public final RoomDatabaseHelper tracker;

    public TableInvalidationObserver(RoomDatabaseHelper roomDatabaseHelper, String[] tableNames) {
        super(tableNames);
        this.tracker = roomDatabaseHelper;
    }

    @Override // app.core.TableInvalidator
    public final void onTablesInvalidated(Set tables) {
        Intrinsics.checkNotNullParameter(tables, "tables");
        RoomDatabaseHelper roomDatabaseHelper = this.tracker;
        if (((AtomicBoolean) roomDatabaseHelper.tableSet).get()) {
            return;
        }
        try {
            MultiInstanceInvalidationInterface multiInstanceInvalidationInterface = (MultiInstanceInvalidationInterface) roomDatabaseHelper.callbacks;
            if (multiInstanceInvalidationInterface != null) {
                multiInstanceInvalidationInterface.broadcastInvalidation(roomDatabaseHelper.journalMode, (String[]) tables.toArray(new String[0]));
            }
        } catch (RemoteException ignored) {
        }
    }
}

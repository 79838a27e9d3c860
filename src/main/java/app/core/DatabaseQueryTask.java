/*
 * Runs one Room operation against AppDatabase_Impl when called, chosen by caseIndex at
 * construction. Case 0 maps the first row to a ProjectEntity. Case 1 maps every row into a list.
 * Any other value executes the owner's shared statement with the argument as its only parameter.
 * The query branches close their cursor and release their RoomSQLiteQuery in finally blocks, so a
 * query object serves a single call.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvorio.cam.data.AppDatabase;
import com.zalvorio.cam.data.AppDatabase_Impl;
import com.zalvorio.cam.data.ProjectEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DatabaseQueryTask implements Callable {

    /**
     * 0 reads one row, 1 reads all rows, and any other value runs the shared statement.
     */
    public final int caseIndex;
    public final DatabaseOwner database;
    /**
     * A RoomSQLiteQuery for cases 0 and 1, or a String or null for the statement branch; any other
     * type fails with ClassCastException inside call().
     */
    public final Object argument;

    public DatabaseQueryTask(DatabaseOwner database, Object argument, int caseIndex) {
        this.caseIndex = caseIndex;
        this.database = database;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        ProjectEntity projectEntity;

        switch (caseIndex) {
            // argument must be an RoomSQLiteQuery. Returns the first row as a ProjectEntity, or null when
            // the query yields no rows. Later rows are ignored.
            case 0:
                AppDatabase_Impl appDb = (AppDatabase_Impl) database.db;

                RoomSQLiteQuery query = (RoomSQLiteQuery) argument;
                // Passing false and null means the cursor is not copied first and no cancellation
                // signal is used.
                Cursor cursor = DBUtil.query(appDb, query, false, null);
                Object result;

                try {
                    // Columns are looked up by name before any row is read, so a missing column
                    // throws even when the result is empty.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int methodologyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "methodology");
                    int cadastralCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cadastralCode");
                    int photoCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoCounter");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");

                    if (cursor.moveToFirst()) {
                        // Text columns turn SQL NULL into Java null; the int and long columns are
                        // read without a null check.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                        String methodology = cursor.isNull(methodologyIndex) ? null : cursor.getString(methodologyIndex);
                        String cadastralCode = cursor.isNull(cadastralCodeIndex) ? null : cursor.getString(cadastralCodeIndex);
                        int photoCounter = cursor.getInt(photoCounterIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        long updatedAt = cursor.getLong(updatedAtIndex);

                        projectEntity = new ProjectEntity(id, address, methodology, cadastralCode, photoCounter, createdAt, updatedAt);
                        result = projectEntity;
                    } else {
                        result = null;
                    }
                } finally {
                    // Runs even when a column lookup throws; the cursor is closed before the query
                    // is released.
                    cursor.close();
                    query.release();
                }

                return result;
            case 1:
                AppDatabase_Impl appDb2 = (AppDatabase_Impl) database.db;

                RoomSQLiteQuery query2 = (RoomSQLiteQuery) argument;
                Cursor cursor2 = DBUtil.query(appDb2, query2, false, null);

                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "id");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "address");
                    int methodologyIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "methodology");
                    int cadastralCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "cadastralCode");
                    int photoCounterIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "photoCounter");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "createdAt");
                    int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor2, "updatedAt");

                    // Sized from the row count; an empty result gives an empty list, never null.
                    List<ProjectEntity> projects = new ArrayList<>(cursor2.getCount());

                    while (cursor2.moveToNext()) {
                        String id = cursor2.isNull(idIndex) ? null : cursor2.getString(idIndex);
                        String address = cursor2.isNull(addressIndex) ? null : cursor2.getString(addressIndex);
                        String methodology = cursor2.isNull(methodologyIndex) ? null : cursor2.getString(methodologyIndex);
                        String cadastralCode = cursor2.isNull(cadastralCodeIndex) ? null : cursor2.getString(cadastralCodeIndex);

                        int photoCounter = cursor2.getInt(photoCounterIndex);
                        long createdAt = cursor2.getLong(createdAtIndex);
                        long updatedAt = cursor2.getLong(updatedAtIndex);
                        projectEntity = new ProjectEntity(id, address, methodology, cadastralCode, photoCounter, createdAt, updatedAt);
                        projects.add(projectEntity);
                    }

                    result = projects;
                } finally {
                    cursor2.close();
                    query2.release();
                }
                return result;
            default:
                SharedSQLiteStatement roomDb = database.statement;
                AppDatabase appDb3 = (AppDatabase_Impl) database.db;

                // The acquired statement is handed back in the outer finally, even if the
                // transaction throws.
                SupportSQLiteStatement stmt = roomDb.acquire();
                String argument0 = (String) argument;

                if (argument0 == null) {
                    // SQLite parameters are 1-based; a null argument binds SQL NULL.
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, argument0);
                }

                try {
                    // setTransactionSuccessful is reached only after executeUpdateDelete returns,
                    // so endTransaction commits only a completed update.
                    appDb3.beginTransaction();

                    try {
                        stmt.executeUpdateDelete();
                        appDb3.setTransactionSuccessful();
                    } finally {
                        appDb3.endTransaction();
                    }
                } finally {
                    roomDb.release(stmt);
                }

                // The count of affected rows is discarded; this branch only signals completion.
                return UnitValue.INSTANCE;
        }

    }
}

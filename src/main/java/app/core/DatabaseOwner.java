/*
 * Implements the project DAO over a Room database. Insert, update and entity delete run an adapter
 * inside an explicit transaction. Reads and delete-by-id hand a DatabaseQueryTask to
 * CoroutinesRoom. The adapters and statements are built once in the constructor and reused. Each
 * method returns what CoroutinesRoom.execute returns for the continuation.
 */
package app.core;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalvorio.cam.data.ProjectEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The project DAO of AppDatabase: writes go through Room's shared statements inside a
 * transaction, reads run DatabaseQueryTask on Room's query executor.
 */
public final class DatabaseOwner implements ProjectDao {
    public final RoomDatabase db;
    /**
     * OR ABORT makes a duplicate id fail the insert and its transaction instead of replacing the
     * row.
     */
    public final EntityInsertionAdapter<ProjectEntity> insertion;
    public final EntityDeletionOrUpdateAdapter<ProjectEntity> deletion;
    /**
     * Rewrites every column, id included, of the row whose id matches the entity's id.
     */
    public final EntityDeletionOrUpdateAdapter<ProjectEntity> updating;
    /** Deletes one project by id. */
    public final SharedSQLiteStatement statement;

    public DatabaseOwner(RoomDatabase db) {
        this.db = db;
        this.insertion = new EntityInsertionAdapter<ProjectEntity>(db) {
            @Override
            protected String createQuery() {
                // The column order must match the bind indexes 1 to 7 in bindProject.
                return "INSERT OR ABORT INTO `projects` (`id`,`address`,`methodology`,`cadastralCode`,`photoCounter`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ProjectEntity entity) {
                bindProject(stmt, entity);
            }
        };
        this.deletion = new EntityDeletionOrUpdateAdapter<ProjectEntity>(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `projects` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ProjectEntity entity) {
                stmt.bindString(1, entity.id);
            }
        };
        this.updating = new EntityDeletionOrUpdateAdapter<ProjectEntity>(db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `projects` SET `id` = ?,`address` = ?,`methodology` = ?,`cadastralCode` = ?,`photoCounter` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, ProjectEntity entity) {
                bindProject(stmt, entity);
                // Index 8 fills the WHERE id with the same entity id that SET writes at index 1,
                // so an update never changes a row's id.
                stmt.bindString(8, entity.id);
            }
        };
        this.statement = new SharedSQLiteStatement(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM projects WHERE id = ?";
            }
        };
    }

    /**
     * Shared by insert and update, so both bind the seven columns at the same indexes.
     */
    static void bindProject(SupportSQLiteStatement stmt, ProjectEntity entity) {
        stmt.bindString(1, entity.id);
        stmt.bindString(2, entity.address);
        stmt.bindString(3, entity.methodology);
        stmt.bindString(4, entity.cadastralCode);
        stmt.bindLong(5, entity.photoCounter);
        stmt.bindLong(6, entity.createdAt);
        stmt.bindLong(7, entity.updatedAt);
    }

    /** Runs one adapter write in a transaction; the result is Unit. */
    private Object write(Runnable change, Continuation<? super Unit> continuation) {
        // With the true flag Room runs the block on its transaction path. setTransactionSuccessful
        // before endTransaction commits the change, and an exception from the adapter skips that
        // call, so the change rolls back.
        return CoroutinesRoom.execute(db, true, () -> {
            db.beginTransaction();
            try {
                change.run();
                db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                db.endTransaction();
            }
        }, continuation);
    }

    /**
     * The cancellation signal lets a cancelled coroutine stop the query. caseIndex picks the
     * branch DatabaseQueryTask runs: 0 for getById, 1 for getAll and 2 for deleteById.
     */
    private Object read(RoomSQLiteQuery query, int caseIndex, Continuation continuation) {
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(db, false, signal, new DatabaseQueryTask(this, query, caseIndex), continuation);
    }

    @Override
    public Object delete(ProjectEntity projectEntity, Continuation<? super Unit> continuation) {
        return write(() -> deletion.handle(projectEntity), continuation);
    }

    @Override
    public Object deleteById(String id, Continuation<? super Unit> continuation) {
        // Runs case 2 of DatabaseQueryTask with the id in place of a query, with the transaction
        // flag set because it writes.
        return CoroutinesRoom.execute(db, true, new DatabaseQueryTask(this, id, 2), continuation);
    }

    @Override
    public Object getAll(Continuation continuation) {
        // Returns the newest projects first by createdAt, and the query declares no argument
        // slots.
        return read(RoomSQLiteQuery.acquire("SELECT * FROM projects ORDER BY createdAt DESC", 0), 1, continuation);
    }

    @Override
    public Object getById(String id, Continuation continuation) {
        // One argument slot is acquired and filled with the id on the next line.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM projects WHERE id = ?", 1);
        query.bindString(1, id);
        return read(query, 0, continuation);
    }

    @Override
    public Object insert(ProjectEntity projectEntity, Continuation<? super Unit> continuation) {
        return write(() -> insertion.insert(projectEntity), continuation);
    }

    @Override
    public Object update(ProjectEntity projectEntity, Continuation<? super Unit> continuation) {
        return write(() -> updating.handle(projectEntity), continuation);
    }
}

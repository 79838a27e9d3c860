/*
 * Implements the tree record DAO directly on Room's low-level API. Each write goes through write,
 * which wraps it in a transaction run by CoroutinesRoom. Each read binds its arguments into a
 * RoomSQLiteQuery and hands it to TreeRecordQueryTask with a kind number. Insert and update share
 * bindRecord, so both SQL strings depend on one 22-column order. The single-argument deletes reuse
 * shared statements through run, and observeProjectStats returns a Flow instead of suspending.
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

import com.zalvorio.cam.data.TreeRecordEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * The tree record DAO of AppDatabase: writes go through Room's shared statements inside a
 * transaction, reads run TreeRecordQueryTask, whose kind picks the row mapping.
 */
public final class RecordDao implements TreeRecordDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<TreeRecordEntity> insertion;
    public final EntityDeletionOrUpdateAdapter<TreeRecordEntity> updating;
    public final SharedSQLiteStatement deleteById;
    public final SharedSQLiteStatement deleteByProject;

    public RecordDao(RoomDatabase database) {
        this.database = database;
        // With INSERT OR ABORT, a record whose id already exists makes the statement throw. That
        // exception skips setTransactionSuccessful in write, so the insert is rolled back.
        this.insertion = new EntityInsertionAdapter<TreeRecordEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `tree_records` (`id`,`projectId`,`photoNumber`,`treeNumberText`,`treeNumberStart`,`treeNumberEnd`,`photoPath`,`extraPhotoPaths`,`species`,`lifeForm`,`diameter13`,`diameter01`,`diameter13MeasurementMethod`,`diameter01MeasurementMethod`,`age`,`condition`,`note`,`extraFieldsJson`,`latitude`,`longitude`,`locationAccuracyMeters`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TreeRecordEntity entity) {
                bindRecord(stmt, entity);
            }
        };
        this.updating = new EntityDeletionOrUpdateAdapter<TreeRecordEntity>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `tree_records` SET `id` = ?,`projectId` = ?,`photoNumber` = ?,`treeNumberText` = ?,`treeNumberStart` = ?,`treeNumberEnd` = ?,`photoPath` = ?,`extraPhotoPaths` = ?,`species` = ?,`lifeForm` = ?,`diameter13` = ?,`diameter01` = ?,`diameter13MeasurementMethod` = ?,`diameter01MeasurementMethod` = ?,`age` = ?,`condition` = ?,`note` = ?,`extraFieldsJson` = ?,`latitude` = ?,`longitude` = ?,`locationAccuracyMeters` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TreeRecordEntity entity) {
                bindRecord(stmt, entity);
                // The 22 SET placeholders take bindRecord's values, so the WHERE id is placeholder
                // 23. The row is matched by the record's own id, and SET id rewrites it to the
                // same value.
                stmt.bindString(23, entity.id);
            }
        };
        // Shared statements are compiled once, handed out by acquire and given back by release in
        // run.
        this.deleteById = statement(database, "DELETE FROM tree_records WHERE id = ?");
        this.deleteByProject = statement(database, "DELETE FROM tree_records WHERE projectId = ?");
    }

    private static SharedSQLiteStatement statement(RoomDatabase database, String sql) {
        return new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Placeholder positions follow the column list of both the INSERT and the UPDATE, so a column
     * change means editing both SQL strings and this order together. Only the columns checked for
     * null here are bound with bindNull; the rest are bound exactly as given.
     */
    static void bindRecord(SupportSQLiteStatement stmt, TreeRecordEntity entity) {
        stmt.bindString(1, entity.id);
        stmt.bindString(2, entity.projectId);
        stmt.bindLong(3, entity.photoNumber);
        if (entity.treeNumberText == null) stmt.bindNull(4); else stmt.bindString(4, entity.treeNumberText);
        if (entity.treeNumberStart == null) stmt.bindNull(5); else stmt.bindLong(5, entity.treeNumberStart);
        if (entity.treeNumberEnd == null) stmt.bindNull(6); else stmt.bindLong(6, entity.treeNumberEnd);
        stmt.bindString(7, entity.photoPath);
        stmt.bindString(8, entity.extraPhotoPaths);
        stmt.bindString(9, entity.species);
        stmt.bindString(10, entity.lifeForm);
        stmt.bindString(11, entity.diameter13);
        stmt.bindString(12, entity.diameter01);
        if (entity.diameter13MeasurementMethod == null) stmt.bindNull(13); else stmt.bindString(13, entity.diameter13MeasurementMethod);
        if (entity.diameter01MeasurementMethod == null) stmt.bindNull(14); else stmt.bindString(14, entity.diameter01MeasurementMethod);
        stmt.bindString(15, entity.age);
        stmt.bindString(16, entity.condition);
        stmt.bindString(17, entity.note);
        stmt.bindString(18, entity.extraFieldsJson);
        if (entity.latitude == null) stmt.bindNull(19); else stmt.bindDouble(19, entity.latitude);
        if (entity.longitude == null) stmt.bindNull(20); else stmt.bindDouble(20, entity.longitude);
        if (entity.locationAccuracyMeters == null) stmt.bindNull(21); else stmt.bindDouble(21, entity.locationAccuracyMeters);
        stmt.bindLong(22, entity.createdAt);
    }

    /**
     * Passing true tells Room the block runs as a transaction. setTransactionSuccessful is reached
     * only when change returns normally, so if change throws, endTransaction in the finally rolls
     * the change back.
     */
    private Object write(Runnable change, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> {
            database.beginTransaction();
            try {
                change.run();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        }, continuation);
    }

    /** Binds the one string argument of statement and runs it in a transaction. */
    private Object run(SharedSQLiteStatement statement, String value, Continuation<? super Unit> continuation) {
        return write(() -> {
            // Releasing in finally returns the shared statement even when executeUpdateDelete
            // throws.
            SupportSQLiteStatement stmt = statement.acquire();
            try {
                stmt.bindString(1, value);
                stmt.executeUpdateDelete();
            } finally {
                statement.release(stmt);
            }
        }, continuation);
    }

    /**
     * Serves every query that takes exactly one string argument; getById binds a record id here
     * despite the parameter name. The cancellation signal lets a cancelled coroutine stop the
     * running query, and kind tells TreeRecordQueryTask how to map the rows.
     */
    private Object read(String sql, String projectId, int kind, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        query.bindString(1, projectId);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new TreeRecordQueryTask(this, query, kind), continuation);
    }

    @Override
    public Object insert(TreeRecordEntity record, Continuation<? super Unit> continuation) {
        return write(() -> insertion.insert(record), continuation);
    }

    @Override
    public Object update(TreeRecordEntity record, Continuation<? super Unit> continuation) {
        // updating.handle runs the UPDATE for this record; if no row has its id, nothing changes.
        return write(() -> updating.handle(record), continuation);
    }

    @Override
    public Object deleteById(String id, Continuation<? super Unit> continuation) {
        return run(deleteById, id, continuation);
    }

    @Override
    public Object deleteByProject(String projectId, Continuation<? super Unit> continuation) {
        return run(deleteByProject, projectId, continuation);
    }

    @Override
    public Object getById(String id, Continuation continuation) {
        return read("SELECT * FROM tree_records WHERE id = ?", id, 0, continuation);
    }

    @Override
    public Object getByPhotoNumber(String projectId, int photoNumber, Continuation continuation) {
        // A string plus a number does not fit read's single string argument, so this query is
        // built here and passed with kind 1.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tree_records WHERE projectId = ? AND photoNumber = ? LIMIT 1", 2);
        query.bindString(1, projectId);
        query.bindLong(2, photoNumber);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new TreeRecordQueryTask(this, query, 1), continuation);
    }

    @Override
    public Object getLastForProject(String projectId, Continuation continuation) {
        // Picks the newest record by createdAt, which need not be the one with the highest photo
        // number.
        return read("SELECT * FROM tree_records WHERE projectId = ? ORDER BY createdAt DESC LIMIT 1", projectId, 6, continuation);
    }

    @Override
    public Object getByProject(String projectId, Continuation continuation) {
        return read("SELECT * FROM tree_records WHERE projectId = ? ORDER BY photoNumber ASC", projectId, 8, continuation);
    }

    @Override
    public Object getNextHighestNumber(String projectId, Continuation continuation) {
        // COALESCE turns the MAX of an empty project into 0, so the first record gets 1. With
        // photo numbers 3, 5 and 9 the result is 10.
        return read("SELECT COALESCE(MAX(photoNumber), 0) + 1 FROM tree_records WHERE projectId = ?", projectId, 2, continuation);
    }

    @Override
    public Object countForProject(String projectId, Continuation continuation) {
        return read("SELECT COUNT(*) FROM tree_records WHERE projectId = ?", projectId, 5, continuation);
    }

    @Override
    public Object getPhotoNumbers(String projectId, Continuation continuation) {
        return read("SELECT photoNumber FROM tree_records WHERE projectId = ? ORDER BY photoNumber ASC", projectId, 3, continuation);
    }

    @Override
    public Flow<IntPair> observeProjectStats(String projectId) {
        // The flow re-runs the query whenever tree_records changes. With photo numbers 3, 5 and 9
        // the row is a count of 3 and a highest number of 9; an empty project gives 0 and 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*), COALESCE(MAX(photoNumber), 0) FROM tree_records WHERE projectId = ?", 1);
        query.bindString(1, projectId);
        return CoroutinesRoom.createFlow(database, false, new String[] {"tree_records"}, new TreeRecordQueryTask(this, query, 4));
    }
}

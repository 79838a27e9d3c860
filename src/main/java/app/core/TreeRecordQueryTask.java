/*
 * Runs one caller-supplied Room query on demand and turns the resulting cursor into Java values.
 * call() executes the stored RoomSQLiteQuery against the database reached through the RecordDao,
 * and the query kind decides the shape of the result. Kinds 0, 1, 6 and 7 map the first row to a
 * TreeRecordEntity, kinds 2 and 5 read one nullable Integer, kind 3 collects a column of Integers,
 * kind 4 builds an IntPair, and kind 8 and every other number build a list of entities. Every
 * branch closes its cursor in a finally block, and every kind except 4 also releases the query
 * there, so those tasks are single-use. Kind 4 keeps its query until finalize(), and callers cast
 * the Object result to the type their kind produces.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.zalvorio.cam.data.AppDatabase_Impl;
import com.zalvorio.cam.data.TreeRecordEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs one of the tree record queries, chosen by {@link #queryKind}.
 */
public final class TreeRecordQueryTask implements Callable {
    /**
     * Selects the branch in both call() and finalize(). It is set once by the constructor and
     * never changed, so a task always produces the same result shape. Values 0 to 8 have their own
     * cases, and anything else, including negative numbers, falls to the default list-of-entities
     * branch.
     */
    public final int queryKind;
    /**
     * Only its database field is used. call() casts that field to AppDatabase_Impl, so a RecordDao
     * holding any other database type makes call() throw ClassCastException before a query runs.
     */
    public final RecordDao dbHolder;
    /**
     * After construction this task owns the query. For every kind except 4, call() hands it back
     * to Room's shared pool with release(), after which it must not be executed again. Kind 4
     * keeps it across calls.
     */
    public final RoomSQLiteQuery query;

    /**
     * Stores the three arguments as given, with no checks, and the kind arrives as award. Nothing
     * touches the database until call(), so building a task is cheap.
     */
    public TreeRecordQueryTask(RecordDao dao, RoomSQLiteQuery sqlQuery, int award) {
        this.queryKind = award;
        this.dbHolder = dao;
        this.query = sqlQuery;
    }

    /**
     * Returns the mapped result as a plain Object, which is null for the single-row kinds when the
     * query yields no row. Exceptions from Room or the cursor propagate unchanged, but the finally
     * blocks still close the cursor first and, where the branch does so, release the query.
     */
    @Override
    public final Object call() {
        // Cases 0, 1, 6 and 7 have identical bodies, as do 2 and 5, and 8 and default. The kinds
        // differ only in the SQL their caller put into the query, so a change to one mapping
        // leaves its twins as they were unless they are edited too.
        switch (this.queryKind) {
            // Single-row entity lookup. Only the first row is read into a TreeRecordEntity, any
            // further rows are ignored, and an empty result returns null.
            case 0: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                // Passing false asks Room not to copy the cursor into memory first, and null
                // supplies no cancellation signal, so the query runs synchronously on the calling
                // thread.
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                // The try opens as soon as the cursor exists, so even a missing-column exception
                // thrown below still closes the cursor and releases the query.
                try {
                    // Every column index is resolved before the cursor moves.
                    // getColumnIndexOrThrow throws IllegalArgumentException when a name is absent,
                    // so a query that omits any of these 22 columns fails even if it would have
                    // returned no rows.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // Lookup is by name, not position, so the SELECT may list these columns in any
                    // order or include others; only the exact column names must match.
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // accuracy starts as null and is set only when the column holds a value. A
                    // NULL locationAccuracyMeters therefore reaches the entity as null rather than
                    // as 0.0.
                    Float accuracy = null;
                    // moveToFirst returns false on an empty result, which skips straight to the
                    // null return below.
                    if (cursor.moveToFirst()) {
                        // Nullable text columns all follow one pattern: check isNull first, then
                        // call getString, so SQL NULL becomes Java null instead of relying on what
                        // the cursor returns for a NULL cell.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        // photoNumber is read with no isNull check and passed as a primitive int,
                        // so the entity always receives a number for it.
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        // The two range bounds are boxed only when present. For example, a row
                        // with treeNumberStart 4 and treeNumberEnd NULL yields Integer 4 and null.
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        // Coordinates are read as doubles and boxed, so a row without a position
                        // keeps both values as null instead of 0.0, which is a real coordinate.
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        if (!cursor.isNull(accuracyIndex)) {
                            accuracy = Float.valueOf(cursor.getFloat(accuracyIndex));
                        }
                        // Arguments follow the entity constructor's parameter order. createdAt is
                        // read inline with getLong, with no null check, as a primitive long.
                        return new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex));
                    }
                    // Reached only when the result has no rows.
                    return null;
                } finally {
                    // Runs on both return paths and on exceptions. The cursor is closed first,
                    // then the query goes back to Room's shared pool, after which this task's
                    // query must not be executed again.
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Same mapping as kind 0; only the SQL the caller placed in the query differs. Kind 1
            // likewise returns the first row's entity, or null.
            case 1: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    Float accuracy = null;
                    // For a two-row result only row one is mapped. The second row is never visited
                    // because no moveToNext follows.
                    if (cursor.moveToFirst()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        if (!cursor.isNull(accuracyIndex)) {
                            accuracy = Float.valueOf(cursor.getFloat(accuracyIndex));
                        }
                        // As a worked case, latitude 52.1, longitude NULL and accuracy 4.5 become
                        // Double 52.1, null and Float 4.5 in the constructed entity.
                        return new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                    // As in kind 0, the release here means this task cannot be called a second
                    // time with its query intact.
                    sqlQuery.release();
                }
            }
            // Scalar read. Column 0 of the first row is returned as an Integer, or null when there
            // is no row or that value is NULL.
            case 2: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    // A single-value result holding 12 gives Integer 12; a row holding NULL gives
                    // null, and zero rows also give null. The short-circuit && skips isNull when
                    // moveToFirst fails, and column 0 is taken by position, so the wanted value
                    // must be the first selected column.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    // Released even when the scalar was null, so this task is single-use like the
                    // entity lookups.
                    sqlQuery.release();
                }
            }
            // Column list. Column 0 is collected from every row, NULLs are kept as null entries,
            // and an empty result returns an empty list rather than null.
            case 3: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    // The list is sized from getCount so it never regrows; for example, 3 rows
                    // give a capacity of 3.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // Starting before the first row, moveToNext visits each row exactly once. For
                    // example, rows 5, NULL, 7 produce [5, null, 7] in cursor order.
                    while (cursor.moveToNext()) {
                        arrayList.add(cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0)));
                    }
                    // The list is returned as a raw ArrayList, so callers cast it to a list of
                    // Integer.
                    return arrayList;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Pair read. An IntPair of the first row's columns 0 and 1 is returned, or null for an
            // empty result. Unlike the other kinds, this branch passes this.query straight in, and
            // its finally closes only the cursor, so the same task can run again.
            case 4: {
                Cursor cursor = DBUtil.query((AppDatabase_Impl) this.dbHolder.database, this.query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        // Both values are read with getInt, with no isNull check, and passed as
                        // primitives. For example, a first row (3, 9) gives IntPair(3, 9); any
                        // further rows are ignored.
                        return new IntPair(cursor.getInt(0), cursor.getInt(1));
                    }
                    return null;
                } finally {
                    // The query stays bound to this task here and is released only in finalize().
                    cursor.close();
                }
            }
            // Same scalar read as kind 2, under a different caller-supplied query.
            case 5: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    // Column 0 is read by position with no name lookup, so this branch returns
                    // whatever the first selected column holds, without checking its name.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
                } finally {
                    cursor.close();
                    // Released after close, as in kind 2, so this task is single-use as well.
                    sqlQuery.release();
                }
            }
            // Another first-row entity lookup, identical to kinds 0 and 1; it returns null when
            // nothing matches.
            case 6: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    // If the SQL selects these columns under aliases, the name lookups below no
                    // longer find them, and the call throws before any row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    Float accuracy = null;
                    // Which row counts as first depends entirely on any ordering in the caller's
                    // SQL, since only that row is read.
                    if (cursor.moveToFirst()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        // This conditional assignment gives the same result as the ternary in the
                        // list branches. It works here because at most one row is mapped, so no
                        // value can carry over from another row.
                        if (!cursor.isNull(accuracyIndex)) {
                            accuracy = Float.valueOf(cursor.getFloat(accuracyIndex));
                        }
                        // The entity holds plain values copied out of the cursor, so it stays
                        // usable after the finally closes the cursor.
                        return new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Fourth copy of the first-row entity lookup. It behaves exactly like kind 0,
            // including the null on an empty result and the exception on a missing column.
            case 7: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    Float accuracy = null;
                    // Only the first row is read; for example, if the query matches 5 rows, 4 of
                    // them are discarded unread.
                    if (cursor.moveToFirst()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        if (!cursor.isNull(accuracyIndex)) {
                            accuracy = Float.valueOf(cursor.getFloat(accuracyIndex));
                        }
                        // All 22 resolved indexes are used exactly once in building this entity.
                        return new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex));
                    }
                    return null;
                } finally {
                    cursor.close();
                    // Released here like the other single-row kinds, so repeating call() on this
                    // task is not supported.
                    sqlQuery.release();
                }
            }
            // Entity list. Every row is mapped to a TreeRecordEntity in cursor order, and an empty
            // result returns an empty list, never null.
            case 8: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // Capacity equals the row count; for example, 40 rows allocate room for
                    // exactly 40 entities.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    // Each iteration reads only the current row, so all the locals are rebuilt for
                    // every row.
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        // Here accuracy is declared inside the loop with a ternary, so each row
                        // gets its own value. A NULL row that follows a row holding 3.2 still
                        // yields null.
                        Float accuracy = cursor.isNull(accuracyIndex) ? null : Float.valueOf(cursor.getFloat(accuracyIndex));
                        arrayList.add(new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex)));
                    }
                    // Returned as a raw ArrayList that callers cast to a list of TreeRecordEntity.
                    return arrayList;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
            // Kind 8's twin, and the branch for any unlisted value such as 9 or -1. It maps every
            // row to a TreeRecordEntity list, so an unexpected kind number still returns entities
            // rather than failing.
            default: {
                AppDatabase_Impl database = (AppDatabase_Impl) this.dbHolder.database;
                RoomSQLiteQuery sqlQuery = this.query;
                Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    int photoNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoNumber");
                    int treeNumberTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberText");
                    int treeNumberStartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberStart");
                    int treeNumberEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "treeNumberEnd");
                    int photoPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "photoPath");
                    int extraPhotoPathsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraPhotoPaths");
                    int speciesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "species");
                    int lifeFormIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lifeForm");
                    int diameter13Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13");
                    int diameter01Index = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01");
                    int diameter13MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter13MeasurementMethod");
                    int diameter01MethodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "diameter01MeasurementMethod");
                    int ageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "age");
                    int conditionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "condition");
                    int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
                    int extraFieldsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "extraFieldsJson");
                    int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
                    int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
                    int accuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "locationAccuracyMeters");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // For zero rows the list starts and stays empty, and that empty list is what
                    // gets returned.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String projectId = cursor.isNull(projectIdIndex) ? null : cursor.getString(projectIdIndex);
                        int photoNumber = cursor.getInt(photoNumberIndex);
                        String treeNumberText = cursor.isNull(treeNumberTextIndex) ? null : cursor.getString(treeNumberTextIndex);
                        Integer treeNumberStart = cursor.isNull(treeNumberStartIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberStartIndex));
                        Integer treeNumberEnd = cursor.isNull(treeNumberEndIndex) ? null : Integer.valueOf(cursor.getInt(treeNumberEndIndex));
                        String photoPath = cursor.isNull(photoPathIndex) ? null : cursor.getString(photoPathIndex);
                        String extraPhotoPaths = cursor.isNull(extraPhotoPathsIndex) ? null : cursor.getString(extraPhotoPathsIndex);
                        String species = cursor.isNull(speciesIndex) ? null : cursor.getString(speciesIndex);
                        String lifeForm = cursor.isNull(lifeFormIndex) ? null : cursor.getString(lifeFormIndex);
                        String diameter13 = cursor.isNull(diameter13Index) ? null : cursor.getString(diameter13Index);
                        String diameter01 = cursor.isNull(diameter01Index) ? null : cursor.getString(diameter01Index);
                        String diameter13Method = cursor.isNull(diameter13MethodIndex) ? null : cursor.getString(diameter13MethodIndex);
                        String diameter01Method = cursor.isNull(diameter01MethodIndex) ? null : cursor.getString(diameter01MethodIndex);
                        String age = cursor.isNull(ageIndex) ? null : cursor.getString(ageIndex);
                        String condition = cursor.isNull(conditionIndex) ? null : cursor.getString(conditionIndex);
                        String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                        String extraFieldsJson = cursor.isNull(extraFieldsJsonIndex) ? null : cursor.getString(extraFieldsJsonIndex);
                        Double latitude = cursor.isNull(latitudeIndex) ? null : Double.valueOf(cursor.getDouble(latitudeIndex));
                        Double longitude = cursor.isNull(longitudeIndex) ? null : Double.valueOf(cursor.getDouble(longitudeIndex));
                        // Boxed per row like the other nullable numbers, so each entity's accuracy
                        // comes only from its own row.
                        Float accuracy = cursor.isNull(accuracyIndex) ? null : Float.valueOf(cursor.getFloat(accuracyIndex));
                        arrayList.add(new TreeRecordEntity(id, projectId, photoNumber, treeNumberText, treeNumberStart, treeNumberEnd, photoPath, extraPhotoPaths, species, lifeForm, diameter13, diameter01, diameter13Method, diameter01Method, age, condition, note, extraFieldsJson, latitude, longitude, accuracy, cursor.getLong(createdAtIndex)));
                    }
                    // Callers cast this raw list to the element type they expect.
                    return arrayList;
                } finally {
                    cursor.close();
                    // Releases the query as every non-4 kind does, so the task is spent after this
                    // call.
                    sqlQuery.release();
                }
            }
        }
    }

    // Kind 4 keeps its query across calls and releases it only here.
    @Override
    public void finalize() throws Throwable {
        // The garbage collector invokes finalize() at an unspecified time after the task becomes
        // unreachable, so kind 4's query returns to the pool only then.
        switch (this.queryKind) {
            case 4:
                // Pairs with case 4 in call(), whose finally skips release, so the query is handed
                // back once, however many times call() ran.
                this.query.release();
                return;
            default:
                // Every other kind has already released its query in call() and only runs Object's
                // finalizer here.
                super.finalize();
                return;
        }
    }
}

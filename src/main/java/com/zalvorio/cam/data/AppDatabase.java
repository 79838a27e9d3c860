package com.zalvorio.cam.data;

import androidx.room.RoomDatabase;

import app.core.ProjectDao;
import app.core.TreeRecordDao;

/**
 * Room database of the projects and their tree records. ZalvorioApp builds the one instance with
 * Room.databaseBuilder; AppDatabase_Impl is its generated implementation.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract ProjectDao projectDao();

    public abstract TreeRecordDao treeRecordDao();
}

package com.zalvorio.cam.data;

import app.core.CompatHolder;
import app.core.ComplexColor;
import app.core.DaoProvider;
import app.core.DatabaseConfig;
import app.core.DatabaseOwner;
import app.core.InvalidationTracker;
import app.core.MultiRoleHelper;
import app.core.OpenHelper;
import app.core.ProjectDao;
import app.core.RoomDatabaseHelper;
import app.core.SessionHandle;
import app.core.SqlDatabase;

import com.zalvorio.cam.ZalvorioApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl
  extends AppDatabase
{
  public volatile DatabaseOwner projectDao;
  public volatile DatabaseOwner treeRecordDao;
  
  @Override
  public final void clearAllTables()
  {
    assertNotMainThread();
    SqlDatabase sqlDatabase = this.getOpenHelper().getWritableDatabase();
    try
    {
      this.beginTransaction();
      // Foreign key checks wait until commit, so the two tables can be emptied in either order
      // without an intermediate constraint failure.
      sqlDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
      sqlDatabase.execSQL("DELETE FROM `projects`");
      sqlDatabase.execSQL("DELETE FROM `tree_records`");
      this.setTransactionSuccessful();
    }
    finally
    {
      this.endTransaction();
      // This runs after the transaction has ended, so the write-ahead log is folded back into the
      // main file before VACUUM compacts it.
      sqlDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an enclosing
      // transaction is still open.
      if (!sqlDatabase.inTransaction())
      {
        sqlDatabase.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public final InvalidationTracker createInvalidationTracker()
  {
    HashMap shadowTablesMap = new HashMap(0);
    HashMap viewTablesMap = new HashMap(0);
    // The observed table names must match the tables cleared above; a new table has to be added in
    // both places.
    return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, "projects", "tree_records");
  }
  
  @Override
  public final SessionHandle createOpenHelper(RoomDatabaseHelper config)
  {
    ComplexColor callback =
      new ComplexColor(config, new CompatHolder(this, 10));
    ZalvorioApp app = (ZalvorioApp) config.database;

    DatabaseConfig configuration = new DatabaseConfig(app, "zalvorio.db", callback);

    MultiRoleHelper multiRoleHelper = (MultiRoleHelper) config.executor;
    // Throws NullPointerException here if config.executor is null.
    multiRoleHelper.getClass();
    
    return new OpenHelper(
        (ZalvorioApp)configuration.context, 
        (String)configuration.name, 
        (ComplexColor)configuration.callback);
  }
  
  @Override
  public final List createAutoMigrations(LinkedHashMap map)
  {
    return new ArrayList();
  }
  
  @Override
  public final Set getRequiredAutoMigrationSpecs()
  {
    return new HashSet();
  }
  
  @Override
  public final Map getDaoMap()
  {
    HashMap map = new HashMap();
    map.put(ProjectDao.class, Collections.emptyList());
    map.put(DaoProvider.class, Collections.emptyList());
    return map;
  }
  
  @Override
  public final ProjectDao projectDao()
  {
    // The volatile field lets this unlocked read return an instance that is already built; the
    // locked recheck keeps two threads from creating two.
    if (this.projectDao != null) {
      return projectDao;
    }
    
    DatabaseOwner dao;
    
    synchronized (this)
    {
      if (this.projectDao == null)
      {
        this.projectDao = 
          new DatabaseOwner(this, 7);
      }
      dao = this.projectDao;
    }
    
    return dao;
  }
  
  @Override
  public final DaoProvider treeRecordDao()
  {
    if (this.treeRecordDao != null) {
      return treeRecordDao;
    }
    
    DatabaseOwner dao;
    
    synchronized (this)
    {
      if (this.treeRecordDao == null)
      {
        this.treeRecordDao = 
          new DatabaseOwner(this, 8);
      }
      dao = this.treeRecordDao;
    }
    
    return dao;
  }
}

/*
 * Builds and checks the SQLite schema behind AppDatabase: two tables, projects and tree_records,
 * where each tree_records row points at a projects row and is deleted with it. createOpenHelper
 * gives Room a delegate whose callbacks run createTables on a fresh database, drop both tables
 * when Room rebuilds destructively, and check the stored schema with validateSchema. The two DAO
 * accessors each lazily create one instance under this object's lock. clearAllTables empties both
 * tables in one transaction and then compacts the file.
 */
package com.zalvorio.cam.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.core.DatabaseOwner;
import app.core.ProjectDao;
import app.core.RecordDao;
import app.core.TreeRecordDao;

import java.util.ArrayList;
import java.util.Arrays;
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
  /**
   * Cached DAO instances stay null until first requested; volatile lets the unlocked null check in
   * projectDao() and treeRecordDao() see an instance fully published by another thread.
   */
  public volatile DatabaseOwner projectDao;
  public volatile RecordDao treeRecordDao;
  
  @Override
  public final void clearAllTables()
  {
    // Stops the call on the main thread before any row is touched.
    assertNotMainThread();
    SupportSQLiteDatabase sqlDatabase = this.getOpenHelper().getWritableDatabase();
    try
    {
      this.beginTransaction();
      // Postpones foreign key checks until commit, so the order of the two DELETE statements
      // cannot trip a constraint partway through.
      sqlDatabase.execSQL("PRAGMA defer_foreign_keys = TRUE");
      sqlDatabase.execSQL("DELETE FROM `projects`");
      sqlDatabase.execSQL("DELETE FROM `tree_records`");
      this.setTransactionSuccessful();
    }
    finally
    {
      this.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded; the FULL checkpoint folds
      // the write-ahead log back into the main file, and the returned cursor is closed unread.
      sqlDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped when the caller still
      // holds an outer transaction; the freed pages then stay in the file.
      if (!sqlDatabase.inTransaction())
      {
        sqlDatabase.execSQL("VACUUM");
      }
    }
  }
  
  @Override
  public final InvalidationTracker createInvalidationTracker()
  {
    // With no shadow tables or views, the tracker watches only the two named tables; a new table
    // must be added to this name list for its observers to be notified.
    HashMap shadowTablesMap = new HashMap(0);
    HashMap viewTablesMap = new HashMap(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, "projects", "tree_records");
  }
  
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config)
  {
    // The 7 given to the delegate is the schema version, and the same IDENTITY_HASH is passed as
    // both identity and legacy hash, so changing the tables means changing the version, the hash,
    // createTables and validateSchema together.
    RoomOpenHelper callback =
      new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
          createTables(db);
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
          // Room uses this for a destructive rebuild; every row in both tables is lost.
          db.execSQL("DROP TABLE IF EXISTS `projects`");
          db.execSQL("DROP TABLE IF EXISTS `tree_records`");
        }

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
          // The builder registers no database callbacks to tell.
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
          // Stores the open connection in the base class's field before the tracker is set up on
          // it.
          mDatabase = db;
          // The cascade from projects to tree_records needs foreign keys on in each connection.
          db.execSQL("PRAGMA foreign_keys = ON");
          internalInitInvalidationTracker(db);
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase db) {
          // A library step that runs before any migration; neither table created here is a
          // full-text table.
          DBUtil.dropFtsSyncTriggers(db);
        }

        @Override
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
          return validateSchema(db);
        }
      }, IDENTITY_HASH, IDENTITY_HASH);
    SupportSQLiteOpenHelper.Configuration configuration =
      new SupportSQLiteOpenHelper.Configuration(config.context, "zalvorio.db", callback, false, false);
    // The database file name is fixed; the factory from the configuration builds the actual
    // helper.
    return config.sqliteOpenHelperFactory.create(configuration);
  }

  /** The schema hash that createTables stores in room_master_table. */
  static final String IDENTITY_HASH = "8c4e775f0fd37725cf0c99042559f7a4";

  /**
   * Creates both tables, their two indexes and the room_master_table row; IF NOT EXISTS turns each
   * statement into a no-op when the object is already there. Every column, type and NOT NULL flag
   * must match validateSchema, or the next schema check fails.
   */
  static void createTables(SupportSQLiteDatabase _db) {
    _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `address` TEXT NOT NULL, `methodology` TEXT NOT NULL, `cadastralCode` TEXT NOT NULL, `photoCounter` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    // ON DELETE CASCADE removes a project's tree_records rows when the project row is deleted, but
    // only on a connection with foreign keys enabled.
    _db.execSQL("CREATE TABLE IF NOT EXISTS `tree_records` (`id` TEXT NOT NULL, `projectId` TEXT NOT NULL, `photoNumber` INTEGER NOT NULL, `treeNumberText` TEXT, `treeNumberStart` INTEGER, `treeNumberEnd` INTEGER, `photoPath` TEXT NOT NULL, `extraPhotoPaths` TEXT NOT NULL, `species` TEXT NOT NULL, `lifeForm` TEXT NOT NULL, `diameter13` TEXT NOT NULL, `diameter01` TEXT NOT NULL, `diameter13MeasurementMethod` TEXT, `diameter01MeasurementMethod` TEXT, `age` TEXT NOT NULL, `condition` TEXT NOT NULL, `note` TEXT NOT NULL, `extraFieldsJson` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `locationAccuracyMeters` REAL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`projectId`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
    _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tree_records_projectId` ON `tree_records` (`projectId`)");
    _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tree_records_photoNumber` ON `tree_records` (`photoNumber`)");
    _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // Row 42 holds the hash, and this literal must stay equal to IDENTITY_HASH because Room
    // compares the stored value with that constant.
    _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c4e775f0fd37725cf0c99042559f7a4')");
  }

  /**
   * Rebuilds the expected shape of each table as TableInfo and compares it with what
   * TableInfo.read finds. projects is checked first, and the first mismatch returns a failing
   * result whose message shows expected and found, so tree_records is not examined when projects
   * differs.
   */
  static RoomOpenHelper.ValidationResult validateSchema(SupportSQLiteDatabase h) {
    final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(7);
    // Column arguments are the name, declared type, not-null flag, primary key position (1 for id,
    // 0 for every other column), no default value, and the library's created-from value 1.
    _columnsProjects.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
    _columnsProjects.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
    _columnsProjects.put("methodology", new TableInfo.Column("methodology", "TEXT", true, 0, null, 1));
    _columnsProjects.put("cadastralCode", new TableInfo.Column("cadastralCode", "TEXT", true, 0, null, 1));
    _columnsProjects.put("photoCounter", new TableInfo.Column("photoCounter", "INTEGER", true, 0, null, 1));
    _columnsProjects.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
    _columnsProjects.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1));
    final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
    final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
    final TableInfo _infoProjects = new TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
    final TableInfo _existingProjects = TableInfo.read(h, "projects");
    if (!_infoProjects.equals(_existingProjects)) {
      return new RoomOpenHelper.ValidationResult(false, "projects(com.zalvorio.cam.data.ProjectEntity).\n"
              + " Expected:\n" + _infoProjects + "\n"
              + " Found:\n" + _existingProjects);
    }
    final HashMap<String, TableInfo.Column> _columnsTreeRecords = new HashMap<String, TableInfo.Column>(22);
    _columnsTreeRecords.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
    _columnsTreeRecords.put("projectId", new TableInfo.Column("projectId", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("photoNumber", new TableInfo.Column("photoNumber", "INTEGER", true, 0, null, 1));
    _columnsTreeRecords.put("treeNumberText", new TableInfo.Column("treeNumberText", "TEXT", false, 0, null, 1));
    _columnsTreeRecords.put("treeNumberStart", new TableInfo.Column("treeNumberStart", "INTEGER", false, 0, null, 1));
    _columnsTreeRecords.put("treeNumberEnd", new TableInfo.Column("treeNumberEnd", "INTEGER", false, 0, null, 1));
    _columnsTreeRecords.put("photoPath", new TableInfo.Column("photoPath", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("extraPhotoPaths", new TableInfo.Column("extraPhotoPaths", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("species", new TableInfo.Column("species", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("lifeForm", new TableInfo.Column("lifeForm", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("diameter13", new TableInfo.Column("diameter13", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("diameter01", new TableInfo.Column("diameter01", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("diameter13MeasurementMethod", new TableInfo.Column("diameter13MeasurementMethod", "TEXT", false, 0, null, 1));
    _columnsTreeRecords.put("diameter01MeasurementMethod", new TableInfo.Column("diameter01MeasurementMethod", "TEXT", false, 0, null, 1));
    _columnsTreeRecords.put("age", new TableInfo.Column("age", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("condition", new TableInfo.Column("condition", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("extraFieldsJson", new TableInfo.Column("extraFieldsJson", "TEXT", true, 0, null, 1));
    _columnsTreeRecords.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
    _columnsTreeRecords.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
    _columnsTreeRecords.put("locationAccuracyMeters", new TableInfo.Column("locationAccuracyMeters", "REAL", false, 0, null, 1));
    _columnsTreeRecords.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
    final HashSet<TableInfo.ForeignKey> _foreignKeysTreeRecords = new HashSet<TableInfo.ForeignKey>(1);
    // The delete action is CASCADE and the update action NO ACTION, matching the FOREIGN KEY
    // clause in createTables.
    _foreignKeysTreeRecords.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("projectId"), Arrays.asList("id")));
    final HashSet<TableInfo.Index> _indicesTreeRecords = new HashSet<TableInfo.Index>(2);
    // Both indexes are non-unique and ascending, so many rows may share a projectId or a
    // photoNumber.
    _indicesTreeRecords.add(new TableInfo.Index("index_tree_records_projectId", false, Arrays.asList("projectId"), Arrays.asList("ASC")));
    _indicesTreeRecords.add(new TableInfo.Index("index_tree_records_photoNumber", false, Arrays.asList("photoNumber"), Arrays.asList("ASC")));
    final TableInfo _infoTreeRecords = new TableInfo("tree_records", _columnsTreeRecords, _foreignKeysTreeRecords, _indicesTreeRecords);
    final TableInfo _existingTreeRecords = TableInfo.read(h, "tree_records");
    if (!_infoTreeRecords.equals(_existingTreeRecords)) {
      return new RoomOpenHelper.ValidationResult(false, "tree_records(com.zalvorio.cam.data.TreeRecordEntity).\n"
              + " Expected:\n" + _infoTreeRecords + "\n"
              + " Found:\n" + _existingTreeRecords);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  public final List getAutoMigrations(Map map)
  {
    // No automatic migrations or migration specs are declared, so this method and the next return
    // new empty collections.
    return new ArrayList();
  }
  
  @Override
  public final Set getRequiredAutoMigrationSpecs()
  {
    return new HashSet();
  }
  
  @Override
  public final Map getRequiredTypeConverters()
  {
    // Each DAO class maps to an empty list because neither needs a type converter.
    HashMap map = new HashMap();
    map.put(ProjectDao.class, Collections.emptyList());
    map.put(TreeRecordDao.class, Collections.emptyList());
    return map;
  }
  
  @Override
  public final ProjectDao projectDao()
  {
    // Fast path without the lock once the instance exists.
    if (this.projectDao != null) {
      return projectDao;
    }
    
    DatabaseOwner dao;
    
    // Locks on the database object itself, the same monitor that treeRecordDao() uses.
    synchronized (this)
    {
      // Checked again under the lock because another thread may have created the instance after
      // the first check, which keeps one instance per database.
      if (this.projectDao == null)
      {
        this.projectDao = 
          new DatabaseOwner(this);
      }
      dao = this.projectDao;
    }
    
    return dao;
  }
  
  @Override
  public final TreeRecordDao treeRecordDao()
  {
    // Uses the same double-checked pattern as projectDao(), but for the tree record DAO.
    if (this.treeRecordDao != null) {
      return treeRecordDao;
    }
    
    RecordDao dao;
    
    synchronized (this)
    {
      if (this.treeRecordDao == null)
      {
        this.treeRecordDao = 
          new RecordDao(this);
      }
      dao = this.treeRecordDao;
    }
    
    return dao;
  }
}

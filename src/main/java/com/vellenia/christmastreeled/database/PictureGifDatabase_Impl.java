/*
 * Creates, opens and checks the SQLite file behind PictureGifDatabase and builds its DAOs.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the four tables in a new file,
 * checks their layout on each open and starts the invalidation tracker once the file is open.
 * createInvalidationTracker names the tables whose changes are reported. Each DAO getter creates
 * its implementation once per database instance and passes it this object, which it then uses for
 * every statement and transaction.
 */
package com.vellenia.christmastreeled.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for PictureGifDatabase, in the form Room's annotation processor
 * generates it: the four tables of the DAO implementations, schema version 1, and the DAOs built
 * on first use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PictureGifDatabase_Impl extends PictureGifDatabase {
  // volatile so that the unlocked check in the matching getter sees a fully constructed DAO; the
  // same holds for the three fields below.
  private volatile PictureFileInfoDao _pictureFileInfoDao;

  private volatile DiyGifInfoDao _diyGifInfoDao;

  private volatile CustomDiyGifInfoDao _customDiyGifInfoDao;

  private volatile CustomTextInfoDao _customTextInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 1 given here must equal the version in @Database; Room compares it with the
    // version stored in the file to decide whether a migration runs.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row, and IF NOT EXISTS lets
        // these statements run on a file that already holds the tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PictureFileInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `diyArrayStr` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DiyGifInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mDiyGifArr` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomDiyGifInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `mDiyArray` TEXT, `normalColor` INTEGER NOT NULL, `selectColor` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomTextInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `normalColor` INTEGER NOT NULL, `selectColor` INTEGER NOT NULL, `textArray` TEXT)");
        // Room's bookkeeping table: the row written next stores the identity hash that later opens
        // compare with the hash passed to RoomOpenHelper, so both strings must stay equal.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '54aebe968b1eb622768c14ff634a6e9e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the data tables only; Room calls this when it rebuilds the file without a
        // migration, then runs createAllTables again, and the callbacks hear
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `PictureFileInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `DiyGifInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomDiyGifInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomTextInfo`");
        // mCallbacks holds the callbacks added on the builder and is null when none were
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before the user callbacks run, so a
        // callback's onOpen can already query the file and have its writes observed.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPictureFileInfo = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments are name, SQL type, NOT NULL, position in the primary key (1 for
        // id, 0 for a column outside it), default value and source, so id is NOT NULL and forms
        // the whole key while diyArrayStr may be null.
        _columnsPictureFileInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPictureFileInfo.put("diyArrayStr", new TableInfo.Column("diyArrayStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPictureFileInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPictureFileInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPictureFileInfo = new TableInfo("PictureFileInfo", _columnsPictureFileInfo, _foreignKeysPictureFileInfo, _indicesPictureFileInfo);
        // Reads the live table's columns, foreign keys and indices from the file; equals then
        // compares them as a whole with the expected description.
        final TableInfo _existingPictureFileInfo = TableInfo.read(_db, "PictureFileInfo");
        // The first table that does not match ends validation with a message holding both
        // descriptions, Room refuses to open the database with that message, and the tables after
        // it are not checked.
        if (! _infoPictureFileInfo.equals(_existingPictureFileInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "PictureFileInfo(com.vellenia.christmastreeled.entity.PictureFileInfo).\n"
                  + " Expected:\n" + _infoPictureFileInfo + "\n"
                  + " Found:\n" + _existingPictureFileInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDiyGifInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsDiyGifInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiyGifInfo.put("mDiyGifArr", new TableInfo.Column("mDiyGifArr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiyGifInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiyGifInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiyGifInfo = new TableInfo("DiyGifInfo", _columnsDiyGifInfo, _foreignKeysDiyGifInfo, _indicesDiyGifInfo);
        final TableInfo _existingDiyGifInfo = TableInfo.read(_db, "DiyGifInfo");
        if (! _infoDiyGifInfo.equals(_existingDiyGifInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DiyGifInfo(com.vellenia.christmastreeled.entity.DiyGifInfo).\n"
                  + " Expected:\n" + _infoDiyGifInfo + "\n"
                  + " Found:\n" + _existingDiyGifInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomDiyGifInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsCustomDiyGifInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomDiyGifInfo.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomDiyGifInfo.put("mDiyArray", new TableInfo.Column("mDiyArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // normalColor and selectColor are expected as NOT NULL INTEGER columns, matching the
        // primitive int fields of the entity.
        _columnsCustomDiyGifInfo.put("normalColor", new TableInfo.Column("normalColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomDiyGifInfo.put("selectColor", new TableInfo.Column("selectColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomDiyGifInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomDiyGifInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomDiyGifInfo = new TableInfo("CustomDiyGifInfo", _columnsCustomDiyGifInfo, _foreignKeysCustomDiyGifInfo, _indicesCustomDiyGifInfo);
        final TableInfo _existingCustomDiyGifInfo = TableInfo.read(_db, "CustomDiyGifInfo");
        if (! _infoCustomDiyGifInfo.equals(_existingCustomDiyGifInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomDiyGifInfo(com.vellenia.christmastreeled.entity.CustomDiyGifInfo).\n"
                  + " Expected:\n" + _infoCustomDiyGifInfo + "\n"
                  + " Found:\n" + _existingCustomDiyGifInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsCustomTextInfo = new HashMap<String, TableInfo.Column>(4);
        _columnsCustomTextInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomTextInfo.put("normalColor", new TableInfo.Column("normalColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomTextInfo.put("selectColor", new TableInfo.Column("selectColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomTextInfo.put("textArray", new TableInfo.Column("textArray", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomTextInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomTextInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomTextInfo = new TableInfo("CustomTextInfo", _columnsCustomTextInfo, _foreignKeysCustomTextInfo, _indicesCustomTextInfo);
        final TableInfo _existingCustomTextInfo = TableInfo.read(_db, "CustomTextInfo");
        if (! _infoCustomTextInfo.equals(_existingCustomTextInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomTextInfo(com.vellenia.christmastreeled.entity.CustomTextInfo).\n"
                  + " Expected:\n" + _infoCustomTextInfo + "\n"
                  + " Found:\n" + _existingCustomTextInfo);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "54aebe968b1eb622768c14ff634a6e9e");
    // The helper factory comes from the builder's configuration; the file name and the callback
    // above are its only settings here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so the tracker observes only the four tables
    // named below, and a write to any of them notifies the observers of that table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PictureFileInfo","DiyGifInfo","CustomDiyGifInfo","CustomTextInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread even though the builder allows main-thread queries, so callers
    // must run it on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All four tables are emptied inside one transaction, so a failure leaves every table as it
      // was.
      _db.execSQL("DELETE FROM `PictureFileInfo`");
      _db.execSQL("DELETE FROM `DiyGifInfo`");
      _db.execSQL("DELETE FROM `CustomDiyGifInfo`");
      _db.execSQL("DELETE FROM `CustomTextInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even if the deletes failed. The WAL checkpoint moves logged pages into the
      // main file, and VACUUM, which SQLite cannot run inside a transaction, shrinks the file only
      // when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Every DAO maps to an empty list, so no DAO needs a type converter; all columns are INTEGER
    // or TEXT.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PictureFileInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DiyGifInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CustomDiyGifInfoDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CustomTextInfoDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs here and no auto-migrations below; the schema has only version 1.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public PictureFileInfoDao getPictureFileInfoDao() {
    // Returns without locking once the DAO exists, and the locked re-check stops two racing
    // threads from building two DAOs; the other three getters follow the same pattern.
    if (_pictureFileInfoDao != null) {
      return _pictureFileInfoDao;
    } else {
      synchronized(this) {
        if(_pictureFileInfoDao == null) {
          _pictureFileInfoDao = new PictureFileInfoDao_Impl(this);
        }
        return _pictureFileInfoDao;
      }
    }
  }

  @Override
  public DiyGifInfoDao getDiyGifInfoDao() {
    if (_diyGifInfoDao != null) {
      return _diyGifInfoDao;
    } else {
      synchronized(this) {
        if(_diyGifInfoDao == null) {
          _diyGifInfoDao = new DiyGifInfoDao_Impl(this);
        }
        return _diyGifInfoDao;
      }
    }
  }

  @Override
  public CustomDiyGifInfoDao getCustomDiyGifInfoDao() {
    if (_customDiyGifInfoDao != null) {
      return _customDiyGifInfoDao;
    } else {
      synchronized(this) {
        if(_customDiyGifInfoDao == null) {
          _customDiyGifInfoDao = new CustomDiyGifInfoDao_Impl(this);
        }
        return _customDiyGifInfoDao;
      }
    }
  }

  @Override
  public CustomTextInfoDao getCustomTextInfoDao() {
    if (_customTextInfoDao != null) {
      return _customTextInfoDao;
    } else {
      synchronized(this) {
        if(_customTextInfoDao == null) {
          _customTextInfoDao = new CustomTextInfoDao_Impl(this);
        }
        return _customTextInfoDao;
      }
    }
  }
}

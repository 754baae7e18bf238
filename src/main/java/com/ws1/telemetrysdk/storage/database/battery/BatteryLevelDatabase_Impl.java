/*
 * Room database implementation backing BatteryLevelDatabase with one table,
 * BatteryLevelEntityTable, holding level, timestamp and plug state rows. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops, opens and validates that schema at version 1, and
 * hands it to the configured SQLite helper factory as the open callback. clearAllTables empties
 * the table inside a transaction, and getBatteryLevelDao lazily builds one BatteryLevelDaoImpl
 * shared by all callers.
 */
package com.ws1.telemetrysdk.storage.database.battery;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.battery.dao.BatteryLevelDao;
import app.battery.dao.BatteryLevelDaoImpl;

import androidx.room.util.TableInfo;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class BatteryLevelDatabase_Impl extends BatteryLevelDatabase {
  /**
   * Volatile so the unsynchronized first read in getBatteryLevelDao sees a fully built DAO
   * published by another thread.
   */
  private volatile BatteryLevelDao cachedBatteryLevelDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version; the two strings passed after the delegate are the identity
    // hash and legacy hash RoomOpenHelper compares with what is stored in the database.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // id is the auto-incremented primary key; the other three columns are NOT NULL, so inserts
        // must supply level, timestampMs and pluggedIn.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BatteryLevelEntityTable` (`level` REAL NOT NULL, `timestampMs` INTEGER NOT NULL, `pluggedIn` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The master table stores the identity hash written below, which RoomOpenHelper checks on
        // later opens to detect a schema that no longer matches.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '848d99fe595fd548ec1564f89b2c766a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops only the entity table, then tells each registered callback that a destructive
        // migration happened.
        db.execSQL("DROP TABLE IF EXISTS `BatteryLevelEntityTable`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and invalidation tracker are set up before user callbacks run, so
        // callbacks can already query and observe tables.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected schema; Column arguments are name, type, not-null flag, primary key
        // position (1 only for id), default value and origin.
        final HashMap<String, TableInfo.Column> _columnsBatteryLevelEntityTable = new HashMap<String, TableInfo.Column>(4);
        _columnsBatteryLevelEntityTable.put("level", new TableInfo.Column("level", "REAL", true, 0, null, 1));
        _columnsBatteryLevelEntityTable.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", true, 0, null, 1));
        _columnsBatteryLevelEntityTable.put("pluggedIn", new TableInfo.Column("pluggedIn", "INTEGER", true, 0, null, 1));
        _columnsBatteryLevelEntityTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysBatteryLevelEntityTable = new HashSet(0);
        final HashSet _indicesBatteryLevelEntityTable = new HashSet(0);
        final TableInfo _infoBatteryLevelEntityTable = new TableInfo("BatteryLevelEntityTable", _columnsBatteryLevelEntityTable, _foreignKeysBatteryLevelEntityTable, _indicesBatteryLevelEntityTable);
        final TableInfo _existingBatteryLevelEntityTable = TableInfo.read(db, "BatteryLevelEntityTable");
        // Any difference in columns, foreign keys or indices from the live table fails validation
        // with a message showing both expected and found schemas.
        if (! _infoBatteryLevelEntityTable.equals(_existingBatteryLevelEntityTable)) {
          return new RoomOpenHelper.ValidationResult(false, "BatteryLevelEntityTable(com.ws1.telemetrysdk.storage.entity.battery.BatteryLevelEntity).\n"
                  + " Expected:\n" + _infoBatteryLevelEntityTable + "\n"
                  + " Found:\n" + _existingBatteryLevelEntityTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "848d99fe595fd548ec1564f89b2c766a", "ed2f0c2c7e5c69ab5fad7ae46c186f11");
    // The helper is built with the configured name and RoomOpenHelper as callback, so open, create
    // and migrate events are routed into the delegate above.
    final SupportSQLiteOpenHelper.Configuration builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper sqliteHelper = configuration.sqliteOpenHelperFactory.create(builder);
    return sqliteHelper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete and vacuum below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; the finally block ends it even when the delete fails.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BatteryLevelEntityTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint and closes the cursor at once; VACUUM runs only outside a
      // transaction, because SQLite rejects VACUUM within one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only BatteryLevelEntityTable is tracked; with no shadow or view tables, the two maps are
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BatteryLevelEntityTable");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lets Room supply the type converters that BatteryLevelDaoImpl requests.
    _typeConvertersMap.put(BatteryLevelDao.class, BatteryLevelDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public BatteryLevelDao getBatteryLevelDao() {
    // Double-checked locking: the fast path skips the lock once set, and the second check inside
    // the lock stops two threads each creating a DAO.
    if (cachedBatteryLevelDao != null) {
      return cachedBatteryLevelDao;
    } else {
      synchronized(this) {
        if(cachedBatteryLevelDao == null) {
          cachedBatteryLevelDao = new BatteryLevelDaoImpl(this);
        }
        return cachedBatteryLevelDao;
      }
    }
  }
}

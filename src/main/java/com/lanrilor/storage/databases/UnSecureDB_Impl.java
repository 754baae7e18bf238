/*
 * Room database implementation for UnSecureDB: it creates, checks and opens a SQLite database
 * holding five tables of pinned certificate keys and their hosts, pinning failure hosts and their
 * failure times, and component profiles. createOpenHelper hands a RoomOpenHelper delegate to the
 * configured factory. That delegate builds the schema on a new database and validates the existing
 * layout table by table. On each open it enables foreign keys and starts the invalidation tracker,
 * which lists the same five tables. Getters lazily build one DAO implementation per DAO type bound
 * to this database, and clearAllTables empties every table in a single transaction.
 */
package com.lanrilor.storage.databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pinning.storage.CertificatePinningHostDao;
import app.pinning.storage.CertificatePinningHostDaoImpl;
import app.pinning.storage.CertificatePinningKeyDao;
import app.pinning.storage.CertificatePinningKeyDaoImpl;

import com.lanrilor.solleno.SSLPinningFailureHostDao;
import com.lanrilor.solleno.SSLPinningFailureHostDaoImpl;
import com.lanrilor.solleno.SSLPinningFailureTimeDao;
import com.lanrilor.solleno.SSLPinningFailureTimeDaoImpl;
import com.lanrilor.sdkprofile.internals.ProfileDao;
import com.lanrilor.sdkprofile.internals.ProfileDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnSecureDB_Impl extends UnSecureDB {

    // Each getter creates its DAO at most once per database instance; volatile lets the unlocked
    // first read see a fully built object published by another thread.
    private volatile CertificatePinningKeyDao pinningKeyDao;
    private volatile ProfileDao profileDao;
    private volatile CertificatePinningHostDao componentDao;
    private volatile SSLPinningFailureHostDao hostPinningDao;
    private volatile SSLPinningFailureTimeDao sslFailureDao;

    @Override
    public CertificatePinningKeyDao getSolleNoKeyDao() {
        // Fast path without locking once the DAO exists; the null check is repeated inside the
        // lock because two threads can both pass this one, and only the first to take the lock
        // constructs.
        if (this.pinningKeyDao != null) {
            return this.pinningKeyDao;
        }
        synchronized (this) {
            if (this.pinningKeyDao == null) {
                this.pinningKeyDao = new CertificatePinningKeyDaoImpl(this);
            }
            return this.pinningKeyDao;
        }
    }

    @Override // com.lanrilor.storage.databases.UnSecureDB
    public ProfileDao getSdkProfileDao() {
        // Same double-checked pattern as the key DAO getter, and it shares the lock on this with
        // every other DAO getter, so building one DAO briefly blocks building the others.
        if (this.profileDao != null) {
            return this.profileDao;
        }
        synchronized (this) {
            if (this.profileDao == null) {
                this.profileDao = new ProfileDaoImpl(this);
            }
            return this.profileDao;
        }
    }

    @Override
    public CertificatePinningHostDao getSolleNoHostDao() {
        if (this.componentDao != null) {
            return this.componentDao;
        }
        synchronized (this) {
            if (this.componentDao == null) {
                this.componentDao = new CertificatePinningHostDaoImpl(this);
            }
            return this.componentDao;
        }
    }

    @Override
    public SSLPinningFailureHostDao getSslPinningFailureHostDao() {
        if (this.hostPinningDao != null) {
            return this.hostPinningDao;
        }
        synchronized (this) {
            if (this.hostPinningDao == null) {
                this.hostPinningDao = new SSLPinningFailureHostDaoImpl(this);
            }
            return this.hostPinningDao;
        }
    }

    @Override
    public SSLPinningFailureTimeDao getSslPinningFailureTimeDao() {
        if (this.sslFailureDao != null) {
            return this.sslFailureDao;
        }
        synchronized (this) {
            if (this.sslFailureDao == null) {
                this.sslFailureDao = new SSLPinningFailureTimeDaoImpl(this);
            }
            return this.sslFailureDao;
        }
    }

    // Deletes every row, tables that refer to others first.
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed on the
        // builder, since deleting every row is blocking work.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction makes the five deletes all-or-nothing: if one throws, endTransaction
            // runs without setTransactionSuccessful and rolls back, so no table is left
            // half-cleared.
            super.beginTransaction();
            // With foreign_keys ON from onOpen and NO ACTION on delete, removing a parent row that
            // a child row still refers to would fail, so keys go before hosts and failure times
            // before failure hosts.
            db.execSQL("DELETE FROM `CertificatePinningKeys`");
            db.execSQL("DELETE FROM `CertificatePinningHost`");
            db.execSQL("DELETE FROM `sslPinningFailureTimeTable`");
            db.execSQL("DELETE FROM `sslPinningFailureHostTable`");
            db.execSQL("DELETE FROM `sdk_component_profiles`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; writes to the five named tables
        // notify observers, and a table left off this list would not trigger refreshes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "CertificatePinningKeys", "CertificatePinningHost", "sslPinningFailureHostTable", "sslPinningFailureTimeTable", "sdk_component_profiles");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 11; RoomOpenHelper compares it with the database's stored version to
        // choose between creating, migrating, or dropAllTables followed by createAllTables when
        // destructive fallback applies.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // SQLite accepts the reference to CertificatePinningHost before that table exists,
                // because the parent is only checked when rows are written with foreign keys
                // enforced.
                db.execSQL("CREATE TABLE IF NOT EXISTS `CertificatePinningKeys` (`host_id` INTEGER NOT NULL, `key` TEXT NOT NULL, `cert` BLOB, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`host_id`) REFERENCES `CertificatePinningHost`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `CertificatePinningHost` (`host` TEXT NOT NULL, `pin_source` INTEGER, `pin_version` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sslPinningFailureHostTable` (`hostName` TEXT NOT NULL, `port` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The unique index lets each hostName and port pair appear at most once, so a
                // second row with the same host name and port 443 violates the constraint.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sslPinningFailureHostTable_hostName_port` ON `sslPinningFailureHostTable` (`hostName`, `port`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sslPinningFailureTimeTable` (`hostId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`hostId`) REFERENCES `sslPinningFailureHostTable`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sdk_component_profiles` (`name` TEXT NOT NULL, `uuid` TEXT NOT NULL, `unique_key` TEXT NOT NULL, `version` INTEGER NOT NULL, `type` TEXT NOT NULL, `component` TEXT, `payloads` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // room_master_table keeps the identity hash in row 42; later opens read it back
                // and compare it with the hash passed to RoomOpenHelper below, which catches a
                // schema changed without a version bump.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row even when createAllTables runs again after
                // dropAllTables, which leaves room_master_table in place.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10825cbd91e93045d1398d18075e5d15')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `CertificatePinningKeys`");
                db.execSQL("DROP TABLE IF EXISTS `CertificatePinningHost`");
                db.execSQL("DROP TABLE IF EXISTS `sslPinningFailureHostTable`");
                db.execSQL("DROP TABLE IF EXISTS `sslPinningFailureTimeTable`");
                db.execSQL("DROP TABLE IF EXISTS `sdk_component_profiles`");
                // Callbacks hear of the destructive migration only after the tables are dropped;
                // mCallbacks is null when the builder registered none.
                if (UnSecureDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < UnSecureDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = UnSecureDB_Impl.this.mCallbacks.get(i);
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs only for a newly created database, after createAllTables, calling each
                // callback in list order.
                if (UnSecureDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < UnSecureDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = UnSecureDB_Impl.this.mCallbacks.get(i);
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set first so the invalidation tracker and callbacks below work on
                // this open connection.
                UnSecureDB_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Installs change tracking for the five tables listed in
                // createInvalidationTracker.
                UnSecureDB_Impl.this.internalInitInvalidationTracker(db);
                if (UnSecureDB_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < UnSecureDB_Impl.this.mCallbacks.size(); i++) {
                        RoomDatabase.Callback callback = UnSecureDB_Impl.this.mCallbacks.get(i);
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops full-text-search sync triggers before migrations alter tables; this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Tables are checked in turn against what SQLite reports; the first mismatch
                // returns a failure naming the table and entity class with the expected and found
                // layouts, and later tables go unchecked. Column arguments are name, type,
                // not-null flag, primary-key position, default value and a source flag.
                HashMap hashMap = new HashMap(4);
                hashMap.put("host_id", new TableInfo.Column("host_id", "INTEGER", true, 0, null, 1));
                hashMap.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
                // cert is the only nullable column in this table, matching the BLOB declared
                // without NOT NULL; a difference in nullability alone fails validation.
                hashMap.put("cert", new TableInfo.Column("cert", "BLOB", false, 0, null, 1));
                // Primary-key position 1 marks _id as the first and only key column; position 0 on
                // the other columns keeps them out of the key.
                hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                HashSet hashSet = new HashSet(1);
                // Expects host_id to refer to CertificatePinningHost._id with NO ACTION on update
                // and delete, matching the CREATE TABLE clause.
                hashSet.add(new TableInfo.ForeignKey("CertificatePinningHost", "NO ACTION", "NO ACTION", Arrays.asList("host_id"), Arrays.asList("_id")));
                TableInfo tableInfo = new TableInfo("CertificatePinningKeys", hashMap, hashSet, new HashSet(0));
                TableInfo existing = TableInfo.read(db, "CertificatePinningKeys");
                if (!tableInfo.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "CertificatePinningKeys(com.lanrilor.storage.entity.CertificateRecord).\n Expected:\n" + tableInfo + "\n Found:\n" + existing);
                }
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("host", new TableInfo.Column("host", "TEXT", true, 0, null, 1));
                hashMap2.put("pin_source", new TableInfo.Column("pin_source", "INTEGER", false, 0, null, 1));
                hashMap2.put("pin_version", new TableInfo.Column("pin_version", "INTEGER", true, 0, null, 1));
                hashMap2.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                TableInfo tableInfo2 = new TableInfo("CertificatePinningHost", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo existing2 = TableInfo.read(db, "CertificatePinningHost");
                if (!tableInfo2.equals(existing2)) {
                    return new RoomOpenHelper.ValidationResult(false, "CertificatePinningHost(com.lanrilor.storage.entity.HostRecord).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existing2);
                }
                HashMap hashMap3 = new HashMap(3);
                hashMap3.put("hostName", new TableInfo.Column("hostName", "TEXT", true, 0, null, 1));
                hashMap3.put("port", new TableInfo.Column("port", "INTEGER", true, 0, null, 1));
                hashMap3.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                HashSet hashSet2 = new HashSet(0);
                HashSet hashSet3 = new HashSet(1);
                // The index must be unique, cover hostName then port, both ascending, and carry
                // the exact name used in createAllTables.
                hashSet3.add(new TableInfo.Index("index_sslPinningFailureHostTable_hostName_port", true, Arrays.asList("hostName", "port"), Arrays.asList("ASC", "ASC")));
                TableInfo tableInfo3 = new TableInfo("sslPinningFailureHostTable", hashMap3, hashSet2, hashSet3);
                TableInfo existing3 = TableInfo.read(db, "sslPinningFailureHostTable");
                if (!tableInfo3.equals(existing3)) {
                    return new RoomOpenHelper.ValidationResult(false, "sslPinningFailureHostTable(com.lanrilor.solleno.SSLPinningFailureHostRecord).\n Expected:\n" + tableInfo3 + "\n Found:\n" + existing3);
                }
                HashMap hashMap4 = new HashMap(3);
                hashMap4.put("hostId", new TableInfo.Column("hostId", "INTEGER", true, 0, null, 1));
                hashMap4.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                hashMap4.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                HashSet hashSet4 = new HashSet(1);
                // Expects hostId to refer to sslPinningFailureHostTable._id, which ties each
                // failure time to a failure host row.
                hashSet4.add(new TableInfo.ForeignKey("sslPinningFailureHostTable", "NO ACTION", "NO ACTION", Arrays.asList("hostId"), Arrays.asList("_id")));
                TableInfo tableInfo4 = new TableInfo("sslPinningFailureTimeTable", hashMap4, hashSet4, new HashSet(0));
                TableInfo existing4 = TableInfo.read(db, "sslPinningFailureTimeTable");
                if (!tableInfo4.equals(existing4)) {
                    return new RoomOpenHelper.ValidationResult(false, "sslPinningFailureTimeTable(com.lanrilor.solleno.SSLPinningFailureTimeRecord).\n Expected:\n" + tableInfo4 + "\n Found:\n" + existing4);
                }
                HashMap hashMap5 = new HashMap(8);
                hashMap5.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap5.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                hashMap5.put("unique_key", new TableInfo.Column("unique_key", "TEXT", true, 0, null, 1));
                hashMap5.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
                hashMap5.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // component is the only nullable column in the profiles table; every other column
                // was declared NOT NULL.
                hashMap5.put("component", new TableInfo.Column("component", "TEXT", false, 0, null, 1));
                hashMap5.put("payloads", new TableInfo.Column("payloads", "TEXT", true, 0, null, 1));
                hashMap5.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                TableInfo tableInfo5 = new TableInfo("sdk_component_profiles", hashMap5, new HashSet(0), new HashSet(0));
                TableInfo existing5 = TableInfo.read(db, "sdk_component_profiles");
                if (!tableInfo5.equals(existing5)) {
                    return new RoomOpenHelper.ValidationResult(false, "sdk_component_profiles(com.lanrilor.sdkprofile.Profile).\n Expected:\n" + tableInfo5 + "\n Found:\n" + existing5);
                }
                // Reached only when all five tables match their expected layouts.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "10825cbd91e93045d1398d18075e5d15", "56ab2c0dca22472cb85cb8944c2ecb15");
        // The callback routes create, upgrade and open events to the delegate above; a null
        // config.name opens an in-memory database.
        SupportSQLiteOpenHelper.Configuration config2 = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory supplied through the Room builder chooses the SQLite implementation behind
        // the returned helper.
        return config.sqliteOpenHelperFactory.create(config2);
    }

    @Override // androidx.room.RoomDatabase
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so version changes depend on migrations added to the
        // builder or on destructive fallback.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation reports needing;
        // Room checks these against the converters given to the builder.
        HashMap map = new HashMap();
        map.put(CertificatePinningKeyDao.class, CertificatePinningKeyDaoImpl.getRequiredConverters());
        map.put(CertificatePinningHostDao.class, CertificatePinningHostDaoImpl.getRequiredConverters());
        map.put(SSLPinningFailureHostDao.class, SSLPinningFailureHostDaoImpl.getRequiredConverters());
        map.put(SSLPinningFailureTimeDao.class, SSLPinningFailureTimeDaoImpl.getRequiredConverters());
        map.put(ProfileDao.class, ProfileDaoImpl.getRequiredConverters());
        return map;
    }
}

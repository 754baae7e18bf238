/*
 * Provides one process-wide Room database and the schema steps that take it from version 1 to
 * version 11. getDatabase builds the database lazily under a lock and caches it in INSTANCE until
 * closeDatabase releases it; the next call after that builds a new one. buildDatabase chooses an
 * in-memory or a file-backed database based on AppInfoReflector.isValidated(). It registers the
 * same ten chained migrations and the same creation callback on either builder. Migrations run in
 * version order, one step each, while the callback creates by raw SQL four tables that upgraded
 * databases receive from migrations.
 */
package com.lanrilor.storage.databases

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.appinfo.AppInfoReflector
import com.lanrilor.solleno.SSLPinningFailureHostDao
import com.lanrilor.solleno.SSLPinningFailureTimeDao
import com.lanrilor.sdkprofile.internals.ProfileDao
import app.util.Logger2
import app.pinning.storage.CertificatePinningHostDao
import app.pinning.storage.CertificatePinningKeyDao
import app.settings2.DatabaseMigrations
import java.io.IOException

internal abstract class UnSecureDB: RoomDatabase() {

    /**
     * Room generates the implementations of these abstract accessors in the built database, and
     * each returns a DAO bound to this instance.
     */
    abstract fun getSolleNoKeyDao(): CertificatePinningKeyDao
    abstract fun getSdkProfileDao(): ProfileDao
    abstract fun getSolleNoHostDao(): CertificatePinningHostDao
    abstract fun getSslPinningFailureHostDao(): SSLPinningFailureHostDao
    abstract fun getSslPinningFailureTimeDao(): SSLPinningFailureTimeDao



    companion object {
        /**
         * Marked volatile so that an instance written inside the lock is seen by threads taking
         * the unlocked read in getDatabase.
         */
        @Volatile
        private var INSTANCE: UnSecureDB? = null

        /**
         * Closes the cached database, if there is one, and clears the reference so the next
         * getDatabase builds a new one. A caller still holding the old instance keeps a closed
         * database.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun closeDatabase(){
            INSTANCE?.close()
            INSTANCE = null
        }

        /**
         * Uses double-checked locking. The unlocked read returns an already built instance
         * cheaply. The second read inside the lock stops two threads that both saw null from
         * building two databases. Only the context passed on the first build is used, and later
         * contexts are ignored until closeDatabase clears the instance.
         */
        fun getDatabase(context: Context): UnSecureDB {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context):UnSecureDB{

            // When isValidated() returns true, the database lives only in memory, so its contents
            // are lost on close and each build starts empty. Otherwise it is stored in the file
            // awsdk2.db and survives restarts.
            val builder  = if (AppInfoReflector.isValidated()) {
                Room.inMemoryDatabaseBuilder(context, UnSecureDB::class.java)
                    .addMigrations(alterAppSettingsMigration)
                    .addMigrations(revocationStatusMigration)
                    .addMigrations(clientTlsAuthMigration)
                    .addMigrations(sqlCipherRawKeyMigration)
                    .addMigrations(revocationStatusColumnsMigration)
                    .addMigrations(dropSdkTrustStoreMigration)
                    .addMigrations(solleNoRebuildMigration)
                    .addMigrations(solleNoSourceMigration)
                    .addMigrations(sslPinningFailureMigration)
                    .addMigrations(sdkComponentProfilesMigration)
                    .addCallback(object : RoomDatabase.Callback() {
                     // Room calls onCreate only when it creates a database from nothing; for the
                     // in-memory builder that happens on every build. These four statements match
                     // the migrations that add the same tables on upgrade, so fresh and upgraded
                     // databases end with the same definitions.
                     override fun onCreate(db: SupportSQLiteDatabase) {
                         super.onCreate(db)
                         db.execSQL("create table RevocationStatus(_id INTEGER PRIMARY KEY AUTOINCREMENT, sha1Alias TEXT NOT NULL, subject TEXT NOT NULL, nextUpdate INTEGER NOT NULL, revocationStatus INTEGER NOT NULL,nonceVerified INTEGER NOT NULL,responseVerification INTEGER NOT NULL,retryCount INTEGER NOT NULL,role INTEGER NOT NULL, usagePolicyErrors INTEGER NOT NULL);")
                         db.execSQL("create table ClientTLSAuthStorageSchema(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL, rotateCertB4ExpMillis INTEGER NOT NULL, minCertValidityPeriodMillis INTEGER NOT NULL, rotatePercentage INTEGER NOT NULL, UNIQUE(alias) ON CONFLICT REPLACE);")
                         db.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
                         db.execSQL("CREATE TABLE IF NOT EXISTS sdk_component_profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, uuid TEXT NOT NULL, unique_key TEXT NOT NULL, version INTEGER NOT NULL, type TEXT NOT NULL, component TEXT, payloads TEXT NOT NULL)")
                     }
                 })
            } else {
                Room.databaseBuilder(
                    context, UnSecureDB::class.java,
                    "awsdk2.db"
                ).addMigrations(alterAppSettingsMigration)
                    .addMigrations(revocationStatusMigration)
                    .addMigrations(clientTlsAuthMigration)
                    .addMigrations(sqlCipherRawKeyMigration)
                    .addMigrations(revocationStatusColumnsMigration)
                    .addMigrations(dropSdkTrustStoreMigration)
                    .addMigrations(solleNoRebuildMigration)
                    .addMigrations(solleNoSourceMigration)
                    .addMigrations(sslPinningFailureMigration)
                    .addMigrations(sdkComponentProfilesMigration)
                    .addCallback(object : RoomDatabase.Callback() {
                    // Uses the same four statements as the in-memory callback. A change to one of
                    // these tables must be made here, in that callback and in the matching
                    // migration to keep every path alike.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        db.execSQL("create table RevocationStatus(_id INTEGER PRIMARY KEY AUTOINCREMENT, sha1Alias TEXT NOT NULL, subject TEXT NOT NULL, nextUpdate INTEGER NOT NULL, revocationStatus INTEGER NOT NULL,nonceVerified INTEGER NOT NULL,responseVerification INTEGER NOT NULL,retryCount INTEGER NOT NULL,role INTEGER NOT NULL, usagePolicyErrors INTEGER NOT NULL);")
                        db.execSQL("create table ClientTLSAuthStorageSchema(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL, rotateCertB4ExpMillis INTEGER NOT NULL, minCertValidityPeriodMillis INTEGER NOT NULL, rotatePercentage INTEGER NOT NULL, UNIQUE(alias) ON CONFLICT REPLACE);")
                        db.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
                        db.execSQL("CREATE TABLE IF NOT EXISTS sdk_component_profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, uuid TEXT NOT NULL, unique_key TEXT NOT NULL, version INTEGER NOT NULL, type TEXT NOT NULL, component TEXT, payloads TEXT NOT NULL)")
                    }
                })
            }
            // If Room finds no chain of registered migrations from the stored version to the
            // current one, this makes it drop and recreate all tables instead of throwing, and the
            // stored rows are lost.
            return builder.fallbackToDestructiveMigration().build()
        }

        /**
         * Runs each statement from DatabaseMigrations.migrationStatements in list order and logs
         * each success. On the first SQLiteException it logs the failing statement and rethrows,
         * so the remaining statements never run and the error leaves migrate.
         */
        private val alterAppSettingsMigration = object : Migration(1,2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                for (sql in DatabaseMigrations.migrationStatements) {
                    try {
                        database.execSQL(sql)
                        Logger2.debug("UnSecureDB", "alterAppSettings: sql success \"$sql\"")

                    } catch (sqliteException: SQLiteException) {
                        val logMessage = "alterAppSettings: sql failure \"$sql\""
                        Logger2.error("UnSecureDB", logMessage, sqliteException)
                        throw sqliteException
                    }
                }
            }
        }
        /**
         * This definition already includes the role and usagePolicyErrors columns, which is why
         * the 5 to 6 step checks for them before adding.
         */
        private val revocationStatusMigration = object : Migration(2,3){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create table RevocationStatus(_id INTEGER PRIMARY KEY AUTOINCREMENT, sha1Alias TEXT NOT NULL, subject TEXT NOT NULL, nextUpdate INTEGER NOT NULL, revocationStatus INTEGER NOT NULL,nonceVerified INTEGER NOT NULL,responseVerification INTEGER NOT NULL,retryCount INTEGER NOT NULL,role INTEGER NOT NULL, usagePolicyErrors INTEGER NOT NULL);")
            }

        }
        /**
         * With ON CONFLICT REPLACE, inserting an alias that already exists deletes the old row and
         * stores the new one, so there is at most one row per alias.
         */
        private val clientTlsAuthMigration = object : Migration(3,4){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create table ClientTLSAuthStorageSchema(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL, rotateCertB4ExpMillis INTEGER NOT NULL, minCertValidityPeriodMillis INTEGER NOT NULL, rotatePercentage INTEGER NOT NULL, UNIQUE(alias) ON CONFLICT REPLACE);")
            }
        }
        private val sqlCipherRawKeyMigration = object : Migration(4,5){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("create table SQLCipherRawKey(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL, timestamp TEXT NOT NULL);")
            }
        }
        val revocationStatusColumnsMigration = object : Migration(5,6){
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds the columns only where the existing table lacks them
                database.query("PRAGMA table_info(RevocationStatus);").use { cursor ->
                    val nameIndex = cursor.getColumnIndex("name")
                    val columns = generateSequence { if (cursor.moveToNext()) cursor else null }
                        .map { cursor.getString(nameIndex) }
                        .toSet()
                    if(!columns.contains("role")) {
                        database.execSQL("ALTER TABLE RevocationStatus ADD COLUMN role INTEGER NOT NULL DEFAULT 0;")
                    }

                    if (!columns.contains("usagePolicyErrors")) {
                        database.execSQL("ALTER TABLE RevocationStatus ADD COLUMN usagePolicyErrors INTEGER NOT NULL DEFAULT 0;")
                    }
                }
            }
        }

        /**
         * IF EXISTS makes this a no-op when the table is absent.
         */
        private val dropSdkTrustStoreMigration = object : Migration(6,7){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DROP TABLE IF EXISTS SDKTrustStoreCerts")
            }
        }

        /**
         * SQLite's ALTER TABLE cannot change the constraints of existing columns, so each table is
         * rebuilt: create a temp table with the new definition, copy the rows, drop the old table,
         * then rename the temp table. Copying _id explicitly keeps each host_id in the keys table
         * pointing at the same host row.
         */
        private val solleNoRebuildMigration = object : Migration(7,8){
            override fun migrate(database: SupportSQLiteDatabase) {

                // temp table for CertificatePinningKeys
                val keyTempTable = "CertificatePinningKeysTemp"
                database.execSQL(
                    """create table $keyTempTable(
                    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                    host_id INTEGER NOT NULL, 
                    key TEXT NOT NULL, 
                    cert BLOB, 
                    FOREIGN KEY(host_id) REFERENCES CertificatePinningHost(_id));""".trimMargin())

                // Copy CertificatePinningKeys to keyTempTable
                database.execSQL(
                    """INSERT INTO $keyTempTable 
                        (_id, host_id, key, cert) 
                        SELECT _id, host_id, key, cert 
                        FROM CertificatePinningKeys""".trimMargin())
                // The drop must come after the copy; in the other order the key rows would be
                // lost.
                database.execSQL("DROP TABLE CertificatePinningKeys")

                // Rename temp to CertificatePinningKeys
                database.execSQL("ALTER TABLE $keyTempTable RENAME TO CertificatePinningKeys")

                // temp table for CertificatePinningHost
                val hostTempTable = "CertificatePinningHostTemp"
                // The new host column is UNIQUE NOT NULL. If the old table holds duplicate or null
                // host values, the copy below fails with a constraint error and the migration
                // stops.
                database.execSQL(
                    """create table $hostTempTable(
                    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 
                    host TEXT UNIQUE NOT NULL);""".trimMargin())
                // Copy CertificatePinningHost to hostTempTable
                database.execSQL(
                    """INSERT INTO $hostTempTable 
                        (_id, host) 
                        SELECT _id, host 
                        FROM CertificatePinningHost""".trimMargin())
                // Between this drop and the rename below, the foreign key in
                // CertificatePinningKeys names a table that does not exist. It refers to the
                // rebuilt table once the rename gives the new table that name.
                database.execSQL("DROP TABLE CertificatePinningHost")

                // Rename temp to CertificatePinningHost
                database.execSQL("ALTER TABLE $hostTempTable RENAME TO CertificatePinningHost")
            }
        }

        /**
         * pin_source is nullable, so existing rows get NULL. pin_version is NOT NULL, which in
         * SQLite requires a default when the column is added, so existing rows get 1.
         */
        private val solleNoSourceMigration = object : Migration(8,9){
            override fun migrate(database: SupportSQLiteDatabase) {
                // add column `pin_source`
                database.execSQL("ALTER TABLE CertificatePinningHost ADD COLUMN pin_source INTEGER;")
                // add column `pin_version`
                database.execSQL("ALTER TABLE CertificatePinningHost ADD COLUMN pin_version INTEGER NOT NULL DEFAULT 1;")
            }
        }

        /**
         * Stores one host row per hostName and port pair and links each failure time to it by
         * hostId. IF NOT EXISTS on each statement lets the step run over tables that are already
         * present without error.
         */
        private val sslPinningFailureMigration = object : Migration(9,10){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS sslPinningFailureHostTable (`hostName` TEXT NOT NULL, `port` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UNIQUE(`hostName`, `port`))")
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sslPinningFailureHostTable_hostName_port` ON `sslPinningFailureHostTable` (`hostName`, `port`)")
                database.execSQL("CREATE TABLE IF NOT EXISTS sslPinningFailureTimeTable (`hostId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`hostId`) REFERENCES `sslPinningFailureHostTable`(`_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
            }
        }

        /**
         * This uses the same statement as the creation callback, and IF NOT EXISTS makes it
         * harmless when the table already exists.
         */
        private val sdkComponentProfilesMigration = object : Migration(10,11){
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS sdk_component_profiles(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, uuid TEXT NOT NULL, unique_key TEXT NOT NULL, version INTEGER NOT NULL, type TEXT NOT NULL, component TEXT, payloads TEXT NOT NULL)")
            }
        }
    }
}

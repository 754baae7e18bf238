/*
 * Opens an SQLCipher-encrypted database at schema version 12, keyed with the given secret. It
 * creates the full schema on first open and moves older databases forward through numbered version
 * steps. A hook runs before keying: it reads an integer from a SharedPreferences file and, unless
 * that value is 4, runs a statement on the connection and records 3. Corruption is reported and
 * logged through the error callback. The migration helpers run statement arrays in order, log each
 * one and rethrow the first failure, so the open fails.
 */
package com.lanrilor.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import com.lanrilor.sdk.context.SDKContextHolder;

import app.settings2.DatabaseMigrations;
import app.settings2.MiscSchemaStatements;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import loader.CharCursor;
import app.loader.EntropyGenerator;
import app.loader.KeyState;
import app.loader.LazySequence;
import app.loader.MersenneTwister;
import app.loader.ReflectHelper;
import app.loader.ReflectionUtil;
import app.loader.StringDecoder2;
import app.loader.StringTables;
import app.loader.Transform;

import securedb.SecureDbInitializer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

public class SqlCipherOpenHelper extends SQLiteOpenHelper {

    /**
     * The helper opens the database lazily, on first use, so the setContext call below runs before
     * the hook's preKey needs the context.
     */
    public SqlCipherOpenHelper(Context context, SqlCipherHook hook, byte[] secret) {
        // The corruption callback passes a newly made SQLiteException with no message, so the
        // reported and logged text shows "null" where the message would be.
        super(context, "",secret, null, 12, 0, dbObj -> onCorrupted(context, dbObj, new SQLiteException())
                , hook, true);
        hook.setContext(context);
        SecureDbInitializer.initialize(context);
    }

    private static void onCorrupted(Context context , SQLiteDatabase sqLiteDatabase, SQLiteException sqLiteException) {

        // Reported under SECURE_DB_CORRUPTED along with the database's current schema version.
        PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.SECURE_DB_CORRUPTED,"SecureDB corrupted with exception: "+ sqLiteException.getMessage() + " version=" + sqLiteDatabase.getVersion());
        Logger2.warn("SqlCipherDBHelper", "SecureDB corrupted with exception: " + sqLiteException.getMessage());
    }

    /**
     * Runs MiscSchemaStatements.ALTER_STATEMENTS in order for the version 11 step. Because
     * onUpgrade runs inside the helper's transaction, rethrowing the first failure rolls back
     * earlier statements and fails the open.
     */
    private void alterScepInfoStore(SQLiteDatabase sqLiteDatabase) {
        String[] sqlPerAppTable = MiscSchemaStatements.ALTER_STATEMENTS;
        for (String statement : sqlPerAppTable) {
            try {
                sqLiteDatabase.execSQL(statement);
                Logger2.debug("SqlCipherDBHelper", "alterSCEPInfoStore: sql success \"" + statement + "\"");
            } catch (SQLiteException e) {
                Logger2.error("SqlCipherDBHelper", "alterSCEPInfoStore: sql failure \"" + statement + "\"", e);
                throw e;
            }
        }
    }

    private void createAppSettingsIndex(SQLiteDatabase sqLiteDatabase) {
        // Declared outside the try only so the catch block can log the statement text.
        String sqlStatement = null;
        try {
            sqlStatement = "CREATE INDEX idx_name_category on appSettingsTable(settingsCategory);";
            sqLiteDatabase.execSQL(sqlStatement);
            Logger2.debug("SqlCipherDBHelper", "createAppSettingsIndexes: sql success \"" + sqlStatement + "\"");
        } catch (SQLiteException e) {
            Logger2.error("SqlCipherDBHelper", "createAppSettingsIndexes: sql failure \"" + sqlStatement + "\"", e);
            throw e;
        }
    }

    /*package*/ void createAppSettingsIndexes(SQLiteDatabase sqLiteDatabase) {
        String[] sqlStatements = DatabaseMigrations.indexStatements;
        for (String sqlStatement : sqlStatements) {
            try {
                sqLiteDatabase.execSQL(sqlStatement);
                Logger2.debug("SqlCipherDBHelper", "createAppSettingsIndexes: sql success \"" + sqlStatement + "\"");
            } catch (SQLiteException e) {
                Logger2.error("SqlCipherDBHelper", "createAppSettingsIndexes: sql failure \"" + sqlStatement + "\"", e);
                throw e;
            }
        }
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate builds the version 12 schema directly and does not replay onUpgrade, so every
        // table or index added in an upgrade step must also be added here. clipboardTable is left
        // out because it only exists between versions 3 and 5.
        sqLiteDatabase.execSQL("create table sdkSettingsTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , settingsKey TEXT NOT NULL  UNIQUE,settingsValue TEXT NOT NULL );");
        // ON CONFLICT REPLACE makes a second insert with the same category and key replace the
        // existing row instead of failing.
        sqLiteDatabase.execSQL("CREATE TABLE appSettingsTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , settingsCategory TEXT DEFAULT 'app', settingsKey TEXT NOT NULL, settingsValue TEXT, UNIQUE(settingsCategory, settingsKey) ON CONFLICT REPLACE);");
        createAppSettingsIndexes(sqLiteDatabase);
        createAppSettingsIndex(sqLiteDatabase);
        sqLiteDatabase.execSQL("create table credentialTable(_id INTEGER PRIMARY KEY AUTOINCREMENT , settingsKey TEXT NOT NULL  UNIQUE,settingsValue TEXT NOT NULL );");
        sqLiteDatabase.execSQL("create table perAppDataUsageTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0,dataSentStatus TEXT NOT NULL);");
        sqLiteDatabase.execSQL("create table perAppDataUsageTempTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0);");
        // Uses IF NOT EXISTS, matching the version 7 upgrade step.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AWKeyStoreTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL,entry_type INTEGER NOT NULL,private_or_secret_key BLOB NULL,key_algorithm TEXT NULL,leaf_certificate BLOB NULL,ca_certificates BLOB NULL);");
        sqLiteDatabase.execSQL(CertificateSchema.CREATE_CERTIFICATE_TABLE);
        sqLiteDatabase.execSQL(CertificateSchema.CREATE_CERTIFICATE_SUPPORT);
        sqLiteDatabase.execSQL(MiscSchemaStatements.CREATE_TABLE);
        sqLiteDatabase.execSQL("CREATE TABLE sdk_profiles" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, uuid TEXT NOT NULL, unique_key TEXT NOT NULL, " +
                "version INTEGER NOT NULL, type TEXT NOT NULL, component TEXT, payloads TEXT NOT NULL)");
        sqLiteDatabase.execSQL("CREATE INDEX profile_configuration_category ON sdk_profiles ( type, component )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion < 2 && newVersion >=2) {
            sqLiteDatabase.execSQL("create table perAppDataUsageTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0,dataSentStatus TEXT NOT NULL);");
            sqLiteDatabase.execSQL("create table perAppDataUsageTempTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, dateTime TEXT NOT NULL, bundleID TEXT NOT NULL, totalDataUsage NUMERIC NOT NULL, wifiUsage NUMERIC DEFAULT 0, cellularUsage NUMERIC DEFAULT 0,roamingUsage NUMERIC DEFAULT 0);");
        }

        // The newVersion < 6 bound stops clipboardTable being created when the target is past 6,
        // where step 6 would drop it again.
        if(oldVersion < 3 && newVersion >=3 && newVersion<6) {
            sqLiteDatabase.execSQL("create table clipboardTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, clipMimeType TEXT NOT NULL, clipData TEXT NOT NULL, clipPackage TEXT NOT NULL );");
        }

        if(oldVersion < 5 && newVersion >=5) {
            // Migration statements run before the index statements, so the indexes are built on
            // the altered table.
            alterAppSettings(sqLiteDatabase);
            createAppSettingsIndexes(sqLiteDatabase);
        }

        if(oldVersion < 6 && newVersion >= 6) {
            sqLiteDatabase.execSQL(String.format("DROP TABLE IF EXISTS %s", "clipboardTable"));
        }

        if (oldVersion < 7 && newVersion >= 7) {
            Logger2.info("SqlCipherDBHelper", "creating keystore table ");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AWKeyStoreTable(_id INTEGER PRIMARY KEY AUTOINCREMENT, alias TEXT NOT NULL,entry_type INTEGER NOT NULL,private_or_secret_key BLOB NULL,key_algorithm TEXT NULL,leaf_certificate BLOB NULL,ca_certificates BLOB NULL);");
        }

        if (oldVersion < 8 && newVersion >= 8) {
            Logger2.info("SqlCipherDBHelper", "creating Certificate table ");
            sqLiteDatabase.execSQL(CertificateSchema.CREATE_CERTIFICATE_TABLE);
            sqLiteDatabase.execSQL(CertificateSchema.CREATE_CERTIFICATE_SUPPORT);
            // The flag is written to secure preferences without waiting (apply) and is not read by
            // this class.
            SDKContextHolder.getInstance().getSecurePreferences().edit().putBoolean("migrateSDKCertData", true).apply();
        }

        if(oldVersion < 9 && newVersion >=9) {
            sqLiteDatabase.execSQL(MiscSchemaStatements.UPGRADE_TABLE);
        }
        if (oldVersion < 10 && newVersion >= 10) {
            // Adds the settingsCategory index that onCreate builds through createAppSettingsIndex.
            createAppSettingsIndex(sqLiteDatabase);
        }
        if (oldVersion < 11 && newVersion >= 11) {
            alterScepInfoStore(sqLiteDatabase);
        }

        if (oldVersion < 12 && newVersion >= 12) {
            // Same table and index as onCreate, so upgraded and fresh databases end up with
            // matching profile storage.
            sqLiteDatabase.execSQL("CREATE TABLE sdk_profiles" +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, uuid TEXT NOT NULL, unique_key TEXT NOT NULL, " +
                    "version INTEGER NOT NULL, type TEXT NOT NULL, component TEXT, payloads TEXT NOT NULL)");
            sqLiteDatabase.execSQL("CREATE INDEX profile_configuration_category ON sdk_profiles ( type, component )");
        }
    }

    /*package*/ void alterAppSettings(SQLiteDatabase sqLiteDatabase) {
        // Runs DatabaseMigrations.migrationStatements for the version 5 step; the first failure is
        // logged and rethrown, failing the upgrade.
        String[] sqlPerAppTable = DatabaseMigrations.migrationStatements;
        for (String statement : sqlPerAppTable) {
            try {
                sqLiteDatabase.execSQL(statement);
                Logger2.debug("SqlCipherDBHelper", "alterAppSettings: sql success \"" + statement + "\"");
            } catch (SQLiteException e) {
                Logger2.error("SqlCipherDBHelper", "alterAppSettings: sql failure \"" + statement + "\"", e);
                throw e;
            }
        }
    }

    /**
     * Connection hook for the open helper; setContext must be called before the first connection
     * is keyed, because preKey invokes a method on the stored context.
     */
    public static class SqlCipherHook implements SQLiteDatabaseHook {
        private Context context;

        // Reads a stored value from preferences and, unless it is 4, runs a decoded statement before keying
        @Override
        public void preKey(SQLiteConnection sqLiteConnection) {
            try {
                Context hookContext = this.context;
                String preferencesName = StringDecoder2.decodeWithShift("", (short) (KeyState.resolveHash() ^ 0x52bd));
                Class<?> contextClass = Class.forName(ReflectHelper.decodePair("", (short) (EntropyGenerator.nextInt() ^ 0xffff8ea7),
                        (short) (EntropyGenerator.nextInt() ^ 0xffffd639)));
                // The type name comes from the table by subtracting twice the key plus the
                // position from each code point.
                short typeKey = (short) (LazySequence.nextInt() ^ 0xffffb628);
                int[] typeName = new int[16];
                CharCursor typeCursor = new CharCursor("");
                int typeLength = 0;
                while (typeCursor.hasNext()) {
                    int code = typeCursor.next();
                    Transform transform = Transform.of(code);
                    typeName[typeLength] = transform.fromValue(transform.toValue(code) - (typeKey + typeKey + typeLength));
                    typeLength++;
                }
                // The looked-up method takes the decoded type and an int; it is called with the
                // decoded preferences name and 0, and its result is then used as
                // SharedPreferences.
                Class[] parameterTypes = {Class.forName(new String(typeName, 0, typeLength)), int.class};
                Object[] arguments = {preferencesName, 0};
                Method method = contextClass.getMethod(ReflectionUtil.decodeSubtract("", (short) (EntropyGenerator.nextInt() ^ 0xffffe40d)),
                        parameterTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(hookContext, arguments);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences preferences = (SharedPreferences) result;
                short versionKey = (short) (LazySequence.nextInt() ^ 0xffff92e7);
                int[] versionName = new int[26];
                CharCursor versionCursor = new CharCursor("");
                int versionLength = 0;
                while (versionCursor.hasNext()) {
                    int code = versionCursor.next();
                    Transform transform = Transform.of(code);
                    // The same per-character scheme, with three times the key plus the position
                    // subtracted.
                    versionName[versionLength] = transform.fromValue(transform.toValue(code) - (versionKey + versionKey + versionKey + versionLength));
                    versionLength++;
                }
                String versionPreference = new String(versionName, 0, versionLength);
                // A missing entry reads as -1, so a first run takes the branch below as well.
                int sqlCipherVersion = preferences.getInt(versionPreference, -1);
                // Only a stored 4 skips the statement. For example, -1 runs it and writes 3, a
                // later open reading 3 runs it again without writing, and 4 does nothing.
                if (sqlCipherVersion != 4) {
                    Object[] bindArgs = new Object[0];
                    short statementKey = (short) (MersenneTwister.nextInt() ^ 0xffffe6e2);
                    short statementStep = (short) (MersenneTwister.nextInt() ^ 0xffffd51b);
                    int[] statement = new int[32];
                    CharCursor statementCursor = new CharCursor("");
                    int statementLength = 0;
                    while (statementCursor.hasNext()) {
                        int code = statementCursor.next();
                        Transform transform = Transform.of(code);
                        int value = transform.toValue(code);
                        short[] shifts = StringTables.SHIFTS;
                        // Because + binds tighter than ^, each amount subtracted is the table
                        // entry at position modulo table length, XORed with position times step
                        // plus key.
                        statement[statementLength] = transform.fromValue(value - (shifts[statementLength % shifts.length] ^ statementLength * statementStep + statementKey));
                        statementLength++;
                    }
                    // Runs directly on the connection with no bind arguments, before the key is
                    // applied.
                    sqLiteConnection.execute(new String(statement, 0, statementLength), bindArgs, null);
                    if(sqlCipherVersion != 3) {
                        preferences.edit().putInt(versionPreference, 3).apply();
                    }
                }
            } catch (Throwable thrown) {
                // Any failure, including reflection lookups, leaves preKey unchecked and aborts
                // opening the connection.
                throw sneakyThrow(thrown);
            }
        }

        @Override

        public void postKey(SQLiteConnection sqLiteConnection) {
            // Nothing is done after keying apart from this debug log.
            Logger2.debug("SqlCipherDBHelper", "No implementation defined.");
        }

        public void setContext(Context context) {
            this.context = context;
        }

        // Rethrows any throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}

package app.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import app.browser.util2.Logger2;

import net.zetetic.database.sqlcipher.SQLiteConnection;

public class SQLCipherMigration {
    private final String databaseName;

    public SQLCipherMigration(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Keyed by database name, so each database tracks its own migration version.
     */
    private String getVersionKey() {
        return databaseName + "_sqlcipher_version";


    }

    public boolean migrate(SQLiteConnection connection) {
        try {
            int status = (int) connection.executeForLong("PRAGMA cipher_migrate;", new Object[0], null);
            if (status == 0) {
                Logger2.logInfo("SQLCipherDBMigration", "SQLCipher database migration is successful");
                return true;
            } else {
                Logger2.logError("SQLCipherDBMigration", "SQLCipher database migration fails");
                return false;
            }
        } catch (SQLiteException exception) {
            Logger2.logErrorWithThrowable("SQLCipherDBMigration", "SQLCipher database migration fails", exception);
        }
        return false;
    }

    public int getStoredVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sqlcipher_preferences", Context.MODE_PRIVATE);
        // -1 means never recorded, which the < 4 test below treats as needing migration.
        return sharedPreferences.getInt(getVersionKey(), -1);
    }

    /**
     * Every exit stores version 4, even on failure or an unexpected throwable, so migration is
     * tried at most once per database while the stored value stays 4.
     */
    public boolean checkAndMigrate(Context context, SQLiteConnection connection, boolean dbExists) {
        try {
            int iterCount = (int) connection.executeForLong("PRAGMA kdf_iter;", null, null);
            // 64000 is the kdf_iter value that applyCipherSettings sets, so such a connection is
            // not migrated.
            if (iterCount == 64000) {
                setStoredVersion(context, 4);
                return true;
            }
            // Example: an existing file with no stored version and another kdf_iter runs
            // cipher_migrate, and a false result makes the hook report status 2.
            if (dbExists && getStoredVersion(context) < 4) {
                if (!migrate(connection)) {
                    setStoredVersion(context, 4);
                    return false;
                }
                setStoredVersion(context, 4);
                return true;
            }
            setStoredVersion(context, 4);
            return true;
        } catch (SQLiteException exception) {
            setStoredVersion(context, 4);
            return false;
        } catch (Throwable th) {
            setStoredVersion(context, 4);
            throw th;
        }
    }

    public void applyCipherSettings(SQLiteConnection connection) {
        String sqlStatement = "PRAGMA cipher_page_size = 1024; PRAGMA kdf_iter = 64000; PRAGMA cipher_hmac_algorithm = HMAC_SHA1; PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1;";
        for (String statement : sqlStatement.split(";")) {
            if (!statement.trim().isEmpty()) {
                connection.execute(statement.trim() + ";", null, null);
            }
        }
    }

    public void setStoredVersion(Context context, int version) {
        context.getSharedPreferences("sqlcipher_preferences", Context.MODE_PRIVATE)
                .edit()
                .putInt(getVersionKey(), version)
                .apply();
    }
}

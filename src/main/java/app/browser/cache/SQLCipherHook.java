/*
 * Runs before the key is applied on each SQLCipher connection. In compatible mode it applies fixed
 * cipher settings; otherwise it checks and migrates the database and records a failed migration as
 * status 2. The owning helper sets context and compatible mode before opening and reads the status
 * after an open fails.
 */
package app.browser.cache;

import android.content.Context;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

public class SQLCipherHook implements SQLiteDatabaseHook {

    private final String databaseName;

    {
        migrationStatus = 0;
    }

    private int migrationStatus;
    private boolean compatibleMode;
    private Context context;

    public SQLCipherHook(String databaseName) {
        this.databaseName = databaseName;
    }

    @Override
    public void preKey(SQLiteConnection sqLiteConnection) {
        // Reset first so that a 2 left by an earlier connection does not linger.
        setMigrationStatus(0);
        SQLCipherMigration migration = new SQLCipherMigration(databaseName);
        if (isCompatibleMode()) {
            migration.applyCipherSettings(sqLiteConnection);
        } else {
            // context must have been set beforehand, as both helpers do before opening.
            boolean databaseExists = context.getDatabasePath(databaseName).exists();
            boolean status = migration.checkAndMigrate(context, sqLiteConnection, databaseExists);
            if (!status) {
                setMigrationStatus(2);
            }
        }
    }

    @Override
    public void postKey(SQLiteConnection sqLiteConnection) { }

    public int getMigrationStatus() {
        return migrationStatus;
    }

    public boolean isCompatibleMode() {
        return compatibleMode;
    }

    public void setCompatibleMode(boolean compatibleMode) {
        this.compatibleMode = compatibleMode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMigrationStatus(int migrationStatus) {
        this.migrationStatus = migrationStatus;
    }
}

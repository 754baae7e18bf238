/*
 * Opens an SQLCipher database with the configuration's temporary token and the given hook, and
 * retries when a cipher migration fails. The shared SQLCipherHook carries state both ways. The
 * helper sets its context and compatible-mode flag before each open, and the hook reports a
 * migration status of 2 when its key-time migration fails. A per-database retry counter is kept in
 * the sqlcipher_preferences file, the same file SQLCipherMigration writes its version keys to. The
 * counter survives restarts and switches the hook to compatible mode once it reaches 3.
 */
package app.browser.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import com.lanrilor.browser.config.ConfigurationManager;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;

abstract class BaseCacheDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = LogTagBuilder.tagFor("BrowserCacheDatabaseHelper");
    private SQLCipherHook hook;

    private Context context;
    private SharedPreferences preferences;

    protected BaseCacheDatabaseHelper(Context context, SQLCipherHook hook, String databaseName, int databaseVersion) {
        super(context, databaseName, ConfigurationManager.getInstance().getTempToken(), null, databaseVersion, 0, null, hook, true);
        this.context = context;
        preferences = context.getSharedPreferences("sqlcipher_preferences", Context.MODE_PRIVATE);
        this.hook = hook;

        try {
            // A load failure is only logged, so construction still completes.
            System.loadLibrary("sqlcipher");
        } catch (UnsatisfiedLinkError error) {
            Logger2.logErrorWithThrowable(TAG, databaseName + " load library", error);
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        int retryCount = preferences.getInt(getDatabaseName() + "retryCount", 0);
        hook.setCompatibleMode(retryCount == 3);
        try {
            hook.setContext(context);
            return super.getReadableDatabase();
        } catch (SQLiteException e) {
            // Only a non-compatible preKey sets status 2. From a count of 0, three such failures
            // raise it to 3, and the fourth open runs in compatible mode, where a failure normally
            // leaves status 0 and is rethrown.
            if (hook.getMigrationStatus() == 2) {
                close();
                preferences.edit().putInt(getDatabaseName() + "retryCount", retryCount + 1).apply();
                return getReadableDatabase();
            }
            throw e;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        int retryCount = preferences.getInt(getDatabaseName() + "retryCount", 0);
        if (retryCount == 3) {
            Logger2.logInfo(TAG, "BrowserCacheDatabaseHelper running in compatible mode");
            hook.setCompatibleMode(true);
        }
        try {
            hook.setContext(context);
            return super.getWritableDatabase();
        } catch (SQLiteException e) {
            if (hook.getMigrationStatus() == 2) {
                preferences.edit().putInt(getDatabaseName() + "retryCount", retryCount + 1).apply();
                // The recursive call only ever sets this flag and never clears it, so the writable
                // retry runs in compatible mode at once.
                hook.setCompatibleMode(true);
                close();
                return getWritableDatabase();
            }
            Logger2.logInfo(TAG, "error get writeable database");
            throw e;
        }
    }
}

/*
 * Creates and upgrades an unencrypted favicon and screenshot database at schema version 5, using
 * the platform SQLiteOpenHelper rather than SQLCipher. Upgrade steps test oldV < N, so an old
 * database runs every later step in order. The version-3 step also hands follow-up work to
 * FaviconUpgradeScheduler with the stored context.
 */
package app.browser.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.favicon2.FaviconUpgradeScheduler;

public class FavIconDatabaseHelper extends SQLiteOpenHelper {


    private static final String TAG = LogTagBuilder.tagFor("FavIconDatabaseHelper");
    private final Context context;

    public FavIconDatabaseHelper(final Context context, String databaseName) {
        super(context, databaseName, null, 5);
        this.context = context;
    }

    private List getColumnNames(SQLiteDatabase db, String tableName) {
        ArrayList columns = new ArrayList();
        // LIMIT 0 returns no rows, but the cursor still reports every column name.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            columns.add(cursor.getColumnName(i));
        }
        cursor.close();
        return columns;
    }

    /**
     * Removes one named column by renaming the table, creating it from the given definition,
     * copying the other columns and dropping the old table.
     */
    private void recreateTable(SQLiteDatabase db, String tableCreationQuery, String tableName, String columnName) {
        List columns = getColumnNames(db, tableName);
        columns.remove(columnName);
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        db.execSQL(tableCreationQuery);
        String columnList = TextUtils.join(",", columns);
        db.execSQL("INSERT INTO " + tableName + "(" + columnList + ") SELECT " + columnList + " FROM " + tableName + "_old;");
        db.execSQL("DROP TABLE IF EXISTS " + tableName + "_old;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logDebug(TAG, "FaviconDatabase onCreate");
        db.execSQL("create table favicon(_id integer not null primary key, host text not null unique, faviconUrl TEXT, faviconCustomUrl TEXT ) ");
        db.execSQL("create table screenshot(_id integer not null primary key, position integer not null unique, image BLOB ) ");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Logger2.logDebug(TAG, "FaviconDatabase onUpgrade from " + oldV + " to " + newV + ". Screenshot db to be created");
        // From version 1 all steps run. screenshot is created, favicon loses image,
        // faviconCustomUrl is added and apple-touch-icon URLs are cleared.
        if (oldV < 2) {
            db.execSQL("create table screenshot(_id integer not null primary key, position integer not null unique, image BLOB ) ");
        }
        if (oldV < 3) {
            recreateTable(db, "create table favicon(_id integer not null primary key, host text not null unique, faviconUrl TEXT ) ", "favicon", "image");
            FaviconUpgradeScheduler.scheduleWork(context);

        }
        if (oldV < 4) {
            try {
                String addColumnQuery = "ALTER TABLE favicon ADD COLUMN faviconCustomUrl TEXT;";
                // A failure such as an already existing column is logged instead of aborting the
                // remaining steps.
                db.execSQL(addColumnQuery);
            } catch (SQLiteException sqLiteException) {
                Logger2.logErrorWithThrowable(TAG, "addition of custom icon column failed ", sqLiteException);
            }

        }

        // Drop stored apple-touch-icon URLs so they get fetched again
        if (oldV < 5) {
            // The % stands for any host, so only https URLs ending in /apple-touch-icon.png lose
            // their value; http ones are kept.
            db.execSQL("UPDATE favicon set faviconUrl = NULL where faviconUrl LIKE 'https://%/apple-touch-icon.png' ");
        }

        // For an oldV above 5, both tables are dropped and rebuilt empty by onCreate.
        if (oldV > 5) {
            db.execSQL("DROP TABLE IF EXISTS favicon");
            db.execSQL("DROP TABLE IF EXISTS screenshot");
            onCreate(db);
        }
    }
}

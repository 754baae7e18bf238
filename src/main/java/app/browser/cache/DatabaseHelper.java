/*
 * Creates and upgrades the encrypted database holding history, bookmarks, downloads and key-value
 * preferences at schema version 4. Upgrades walk a chain of steps, each raising oldVersion so the
 * next step fires, and the chain returns once it reaches version 4. Changes to existing tables
 * first inspect the table with getColumnNames. They then use either ALTER TABLE or a rename, copy
 * and drop through recreateTable.
 */
package app.browser.cache;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class DatabaseHelper extends BaseCacheDatabaseHelper {

    private static final String TAG3 = LogTagBuilder.tagFor("DatabaseHelper");


    public DatabaseHelper(final Context context, SQLCipherHook hook) {
        super(context, hook, "airwatchdb.db", 4);
    }


    private void addFileNameObfuscationColumn(SQLiteDatabase db) {
        addColumn(db, "downloads", "file_name_obfuscation", "TEXT");
    }

    private void addBookmarksColumns(SQLiteDatabase sqLiteDatabase) {
        // ALTER TABLE ADD COLUMN fails on a column that already exists, so each is added only if
        // missing. After the version-1 rebuild both are present and nothing is added.
        List existingColumns = getColumnNames(sqLiteDatabase, "bookmarks");
        if (!existingColumns.contains("mitano")) {
            addColumn(sqLiteDatabase, "bookmarks", "mitano", "BOOLEAN");
        }
        if (!existingColumns.contains("syncstate")) {
            addColumn(sqLiteDatabase, "bookmarks", "syncstate", "INTEGER");
        }
    }

    public static List getColumnNames(SQLiteDatabase db, String tableName) {
        List columnNames = new ArrayList();
        // table_info yields one row per column, with the column name in its name field; a missing
        // table gives no rows and so an empty list.
        Cursor cursor = db.rawQuery("pragma table_info(" + tableName + ");", (String[]) null);
        while (cursor.moveToNext()) {
            columnNames.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return columnNames;
    }

    /**
     * Rebuilds bookmarks without the image column. mitano and syncstate are new in the rebuilt
     * table, so copied rows get null and 0 for them.
     */
    private void recreateBookmarksWithImage(SQLiteDatabase db) {
        recreateTable(db,
                "create table bookmarks(_id integer not null primary key, date text not null, name text not null, url text not null unique, prdefined boolean, mitano boolean, syncstate integer default 0)",
                "bookmarks", new String[]{"image"});
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger2.logDebug(TAG3, "DatabaseHelper onCreate");
        sqLiteDatabase.execSQL("create table history(_id integer not null primary key, date text not null unique, name text not null, url text not null ) ");
        sqLiteDatabase.execSQL("create table bookmarks(_id integer not null primary key, date text not null, name text not null, url text not null unique, prdefined boolean, mitano boolean, syncstate integer default 0)");
        sqLiteDatabase.execSQL("create table downloads(_id integer not null primary key, date text not null unique, file_name text not null, file_path text not null, access_time text not null, file_name_obfuscation text not null );");
        sqLiteDatabase.execSQL("create table sharedPref(_id integer not null primary key, key text not null unique, value text ) ");

    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Logger2.logDebug(TAG3,
                DatabaseHelper.class.getName() + " Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");

        // With newVersion fixed at 4, every oldVersion from 1 to 3 reaches the return below, and 1
        // to 4 runs all three steps. Only a chain stopping short of 4 falls through to dropping
        // and recreating all four tables.
        if (oldVersion == 1 && newVersion >= 2) {
            recreateBookmarksWithImage(sqLiteDatabase);
            oldVersion = 2;
        }
        if (oldVersion == 2 && newVersion >= 3) {
            addFileNameObfuscationColumn(sqLiteDatabase);
            oldVersion = 3;
        }
        if (oldVersion == 3 && newVersion >= 4) {
            addBookmarksColumns(sqLiteDatabase);
            return;
        }
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS history");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bookmarks");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS downloads");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS sharedPref");
        onCreate(sqLiteDatabase);
    }

    public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
    }

    public void recreateTable(SQLiteDatabase database, String tableCreationQuery, String tableName, String[] excludedColumns) {
        List columnNames = getColumnNames(database, tableName);
        // Only the remaining columns are copied, so the new definition must contain each of them.
        columnNames.removeAll(Arrays.asList(excludedColumns));
        String columnList = TextUtils.join(",", columnNames);

        // Renaming first frees the table name for the new definition; the old rows are copied
        // across and the renamed table is dropped last.
        database.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");
        database.execSQL(tableCreationQuery);
        database.execSQL("INSERT INTO " + tableName + "(" + columnList + ") SELECT " + columnList + " FROM " + tableName + "_old;");
        database.execSQL("DROP TABLE " + tableName + "_old;");
    }
}

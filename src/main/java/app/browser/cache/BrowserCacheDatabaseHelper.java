/*
 * Builds and upgrades the encrypted browser cache database at schema version 5. onCreate creates
 * every table directly, while onUpgrade replays only the steps a database lacks, keyed on the old
 * and new versions. Both paths seed permissionPref through WebRtcPermissionsSeeder once that table
 * exists.
 */
package app.browser.cache;

import android.content.Context;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public class BrowserCacheDatabaseHelper extends BaseCacheDatabaseHelper {

    private static final String TAG2 = LogTagBuilder.tagFor("BrowserCacheDatabaseHelper");

    public BrowserCacheDatabaseHelper(final Context context, SQLCipherHook hook) {
        // Raising this version makes the base open call onUpgrade with the stored version as oldV.
        super(context, hook, "browser_cache.db", 5);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger2.logDebug(TAG2, "BrowserCacheDatabaseHelper onCreate");

        sqLiteDatabase.execSQL("create table listedurlregex(_id integer not null primary key, url text not null unique, regexvalue boolean)");
        sqLiteDatabase.execSQL("create table apptunnelurlregex(_id integer not null primary key, url text not null unique, regexvalue boolean)");
        sqLiteDatabase.execSQL("create table iaurlregex(_id integer not null primary key, url text not null unique, regexvalue boolean)");

        // Rows here are the hosts that sitePermission's hostId points at.
        sqLiteDatabase.execSQL("create table brarenix(_id integer not null primary key, host text not null unique, untrusted integer not null, geo integer not null, popup integer, fullscreen integer, login integer )");
        sqLiteDatabase.execSQL("create table iaauthcache(_id integer not null primary key, host text not null unique, username text not null)");
        sqLiteDatabase.execSQL("create table downloadauthcache(_id integer not null primary key, host text not null unique, username text not null,password text not null)");
        sqLiteDatabase.execSQL("create table permissionPref(permissionId integer not null primary key, permissions text not null )");
        // Must follow brarenix and permissionPref, which its foreign keys reference.
        sqLiteDatabase.execSQL("CREATE TABLE sitePermission(hostId integer not null, permission integer not null, state integer not null, CONSTRAINT hostPermissionConstraint PRIMARY KEY (hostId,permission), CONSTRAINT hostConstraint FOREIGN KEY(hostId) REFERENCES brarenix(_id), CONSTRAINT permissionIdConstraint FOREIGN KEY(permission) REFERENCES permissionPref(permissionId))");

        // Seeding right after creation means permissionPref holds a row for every WebRTC
        // permission before any sitePermission row can reference one.
        new WebRtcPermissionsSeeder(sqLiteDatabase).seed();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        Logger2.logDebug(TAG2, "onUpgrade from verion " + oldV + "to version" + newV);
        // Steps are independent ifs, so an upgrade runs every step it spans. Going from 1 to 5
        // creates brarenix, both auth caches and both permission tables, then clears iaurlregex.
        // The three url regex tables are never created here, so an upgraded database must already
        // hold them.
        if (oldV == 1 && newV >= 2) {
            sqLiteDatabase.execSQL("create table brarenix(_id integer not null primary key, host text not null unique, untrusted integer not null, geo integer not null, popup integer, fullscreen integer, login integer )");
        }
        // Using <= lets a version-1 database pick these tables up too.
        if (oldV <= 2 && newV >= 3) {
            Logger2.logDebug(TAG2, "Created IAAuthCacheStore table");
            sqLiteDatabase.execSQL("create table iaauthcache(_id integer not null primary key, host text not null unique, username text not null)");
            sqLiteDatabase.execSQL("create table downloadauthcache(_id integer not null primary key, host text not null unique, username text not null,password text not null)");
        }
        // sitePermission needs brarenix, which the earlier steps or version 2 guarantee.
        if (oldV <= 3 && newV >= 4) {
            sqLiteDatabase.execSQL("create table permissionPref(permissionId integer not null primary key, permissions text not null )");
            sqLiteDatabase.execSQL("CREATE TABLE sitePermission(hostId integer not null, permission integer not null, state integer not null, CONSTRAINT hostPermissionConstraint PRIMARY KEY (hostId,permission), CONSTRAINT hostConstraint FOREIGN KEY(hostId) REFERENCES brarenix(_id), CONSTRAINT permissionIdConstraint FOREIGN KEY(permission) REFERENCES permissionPref(permissionId))");
            new WebRtcPermissionsSeeder(sqLiteDatabase).seed();
        }
        // This holds for any upgrade ending at 5, so 4 to 5 also empties iaurlregex; a null where
        // clause deletes every row.
        if (newV == 5) {
            sqLiteDatabase.delete("iaurlregex", null, (String[]) null);
        }
    }
}

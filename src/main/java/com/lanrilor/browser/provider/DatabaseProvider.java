/*
 * Exposes the tables of three SQLite databases to other components through the ContentProvider
 * interface. Every query, insert, update and delete call first maps the URI to an integer code
 * with the static UriMatcher, then picks a table and a lazily built helper for that code, runs one
 * SQL call, and usually posts a change notification on the same URI. The three helper fields are
 * the only mutable state, and they are created on first use by synchronized getters rather than in
 * onCreate. applyBatch wraps the dispatch of a whole batch in a transaction on the airwatchdb.db
 * connection.
 */
package com.lanrilor.browser.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;

import app.browser.cache.BrowserCacheDatabaseHelper;
import app.browser.cache.DatabaseHelper;
import app.browser.cache.FavIconDatabaseHelper;
import app.browser.cache.SQLCipherHook;

import java.util.ArrayList;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Routes collection URIs to tables in three databases. airwatchdb.db holds bookmarks, history,
 * sharedPref and downloads. favicon.db holds favicon and screenshot. browser_cache.db holds the
 * regex lists, brarenix, both auth caches and sitePermission. Database errors are logged and
 * reported through return values (-1 rows, null URI, null cursor), while unmatched URIs throw
 * IllegalArgumentException.
 */
public class DatabaseProvider extends ContentProvider {

    /**
     * Null until getLanrilorDatabase() first builds it; read it only through that getter so the
     * lazy creation stays under the provider's lock.
     */
    DatabaseHelper lanrilorDb;
    /**
     * Null until getFaviconDatabase() builds it. Unlike the other two helpers, its database is
     * typed as the platform android.database.sqlite.SQLiteDatabase, as the favicon and screenshot
     * update branches show.
     */
    FavIconDatabaseHelper faviconDb;
    /**
     * Null until getBrowserCacheDatabase() builds it; shared by the regex lists, brarenix, both
     * auth caches and sitePermission.
     */
    BrowserCacheDatabaseHelper browserCacheDb;

    private static final String tag = LogTagBuilder.tagFor("DatabaseProvider");
    /**
     * -1 is UriMatcher.NO_MATCH, so a URI matching no registered pattern yields -1, which no case
     * handles, and falls to each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    private static final String AUTHORITY = "com.lanrilor.browser";

    /**
     * Each collection code is a multiple of 4096 and its id-suffixed code is that value plus one,
     * e.g. HISTORY 8192 and HISTORY_ID 8193. No code equals -1, so none can collide with the
     * no-match value.
     */
    private static final int BOOKMARKS = 4096;
    private static final int BOOKMARKS_ID = 4097;
    private static final int HISTORY = 8192;
    private static final int HISTORY_ID = 8193;
    private static final int SHARED_PREF = 12288;
    private static final int SHARED_PREF_ID = 12289;
    private static final int DOWNLOADS = 16384;
    private static final int DOWNLOADS_ID = 16385;
    private static final int FAVICON = 20480;
    private static final int FAVICON_ID = 20481;
    private static final int LISTED_URLS = 24576;
    private static final int LISTED_URLS_ID = 24577;
    private static final int APP_TUNNEL_URLS = 28672;
    private static final int APP_TUNNEL_URLS_ID = 28673;
    private static final int IA_URLS_LIST_REGEX = 32768;
    private static final int IA_URLS_LIST_REGEX_ID = 32769;
    private static final int ROGUE_TOGGLER = 36864;
    private static final int SITE_PREF_ID = 36865;
    private static final int SCREENSHOT = 65536;
    private static final int SCREENSHOT_ID = 65537;
    private static final int IA_AUTH_CACHE = 69632;
    private static final int IA_AUTH_CACHE_ID = 69633;
    private static final int DOWNLOAD_AUTH_CACHE = 73728;
    private static final int DOWNLOAD_AUTH_CACHE_ID = 73729;
    private static final int SITE_PERM = 77824;
    private static final int SITE_PERM_ID = 77825;

    /**
     * Synchronized on the provider instance, so two binder threads calling at once still build a
     * single helper. getContext() is valid here because the getters run only from provider
     * methods, after the provider is attached.
     */
    private synchronized BrowserCacheDatabaseHelper getBrowserCacheDatabase() {
        if (browserCacheDb == null) {
            browserCacheDb = new BrowserCacheDatabaseHelper(getContext(),
                    new SQLCipherHook("browser_cache.db"));
        }
        return browserCacheDb;
    }

    /**
     * Same lazy, locked creation as the browser cache getter, but for airwatchdb.db opened through
     * an SQLCipherHook.
     */
    private synchronized DatabaseHelper getLanrilorDatabase() {
        if (lanrilorDb == null) {
            lanrilorDb = new DatabaseHelper(getContext(),
                    new SQLCipherHook("airwatchdb.db"));
        }
        return lanrilorDb;
    }

    /**
     * Built from a bare file name with no SQLCipherHook, unlike the other two helpers.
     */
    private synchronized FavIconDatabaseHelper getFaviconDatabase() {
        if (faviconDb == null) {
            faviconDb = new FavIconDatabaseHelper(getContext(),
                    "favicon.db");
        }
        return faviconDb;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        // Starts as a zero-length array, so a failed batch returns an empty result array rather
        // than null.
        ContentProviderResult[] results = new ContentProviderResult[]{};
        SQLiteDatabase lanrilorDatabase = null;
        try {
            lanrilorDatabase = getLanrilorDatabase().getReadableDatabase();
            // The transaction runs only on the lanrilor database object. Operations in the
            // batch that target favicon or browser cache URIs reach their own helpers through
            // insert, update or delete.
            lanrilorDatabase.beginTransaction();
            // super.applyBatch dispatches each operation back to this provider's insert, update
            // and delete. If it throws, setTransactionSuccessful() is skipped and control goes straight to the catch.
            results = super.applyBatch(operations);
            lanrilorDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including OperationApplicationException from super.applyBatch, is
            // logged and swallowed. The caller gets the empty array and can tell only from its
            // length that nothing was committed.
            Logger2.logErrorWithThrowable(tag, "Exception applying batch operation", e);
        } finally {
            if (lanrilorDatabase != null) {
                // This runs whenever the database was obtained: after setTransactionSuccessful() on success, and also
                // after a failure in beginTransaction(), the batch or setTransactionSuccessful(). It does not run if opening the
                // database itself threw.
                lanrilorDatabase.endTransaction();
            }
        }
        // On success this holds one result per operation, in the order super.applyBatch produced
        // them.
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is returned when the chosen branch's database call throws, letting callers tell a
        // failure apart from a delete that removed 0 rows.
        int rows = -1;
        // Each branch passes selection and selectionArgs straight to the database. With a null
        // selection, SQLiteDatabase.delete removes every row of the chosen table.
        switch (uriMatcher.match(uri)) {
            case BOOKMARKS:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().delete("bookmarks",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case HISTORY:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().delete("history",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case SHARED_PREF:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().delete("sharedPref",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case DOWNLOADS:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().delete("downloads",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case FAVICON:
                try {
                    // favicon and screenshot rows are deleted through the platform database
                    // returned by the favicon helper.
                    rows = getFaviconDatabase().getWritableDatabase().delete("favicon",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case LISTED_URLS:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("listedurlregex",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case APP_TUNNEL_URLS:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("apptunnelurlregex",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case IA_URLS_LIST_REGEX:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("iaurlregex",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case ROGUE_TOGGLER:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("brarenix",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case SCREENSHOT:
                try {
                    rows = getFaviconDatabase().getWritableDatabase().delete("screenshot",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case IA_AUTH_CACHE:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("iaauthcache",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            case DOWNLOAD_AUTH_CACHE:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().delete("downloadauthcache",
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while deleting into: ", e);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI ");
        }
        // Runs after the switch for every handled code, so observers are notified even when the
        // delete failed and rows is -1.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        // Unlike delete and update, this method notifies inside each successful branch only. A
        // failed insert logs the error, breaks out and returns null without notifying.
        switch (uriMatcher.match(uri)) {
            case BOOKMARKS:
                try {
                    // The id from insert goes into a relative URI such as "bookmarks/12". It has
                    // no scheme or authority, so callers parse only the trailing id.
                    id = getLanrilorDatabase().getReadableDatabase().insert("bookmarks", null,
                            values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("bookmarks" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into: ", e);
                }
                break;
            case HISTORY:
                try {
                    id = getLanrilorDatabase().getReadableDatabase().insert("history", null,
                            values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("history" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into: ", e);
                }
                break;
            case SHARED_PREF:
                try {
                    // Upsert keyed on the "key" column: it first tries an update of rows whose key
                    // equals values' key, through this provider's own update(). That call also
                    // posts its own change notification, so observers may hear of one write twice.
                    int updateCount = update(uri, values, "key =? "
                            , new String[]{values.getAsString("key")});
                    SQLiteDatabase db = getLanrilorDatabase().getReadableDatabase();
                    // update() returns -1 on failure and 0 when no row matched, so both lead to an
                    // insert. With CONFLICT_REPLACE, a row that clashes on a uniqueness constraint
                    // is replaced instead of failing.
                    if (db != null && updateCount <= 0) {
                        id = db.insertWithOnConflict("sharedPref", null, values,
                                SQLiteDatabase.CONFLICT_REPLACE);
                        getContext().getContentResolver().notifyChange(uri, null);
                        return Uri.parse("sharedPref/" + id);
                    } else {
                        getContext().getContentResolver().notifyChange(uri, null);
                        // When the update matched at least one row, the returned URI carries 0
                        // instead of a row id, e.g. "sharedPref/0" after changing one existing
                        // key.
                        return Uri.parse("sharedPref/" + 0);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag,
                            "Exception while inserting into: " + "/" + values.getAsString("key"), e);
                }
                break;
            case DOWNLOADS:
                try {
                    id = getLanrilorDatabase().getReadableDatabase().insert("downloads", null,
                            values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("downloads" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into: ", e);
                }
                break;
            case FAVICON:
                try {
                    // insertOrThrow raises an exception on failure instead of returning a sentinel
                    // id. A uniqueness clash therefore reaches the SQLiteConstraintException
                    // branch, and the method returns null.
                    id = getFaviconDatabase().getWritableDatabase().insertOrThrow("favicon", null,
                            values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("favicon" + "/" + id);
                } catch (SQLiteConstraintException sce) {
                    Logger2.logError(tag, "Favicon already exists for ");
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into:  ", e);
                }
                break;
            case LISTED_URLS:
                try {
                    id = getBrowserCacheDatabase().getReadableDatabase().insertOrThrow("listedurlregex",
                            null, values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("listedurlregex" + "/" + id);
                } catch (SQLiteConstraintException sce) {
                    Logger2.logError(tag, "ListedUrl already exists for ");
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into: ", e);
                }
                break;
            case APP_TUNNEL_URLS:
                try {
                    id = getBrowserCacheDatabase().getReadableDatabase().insertOrThrow("apptunnelurlregex",
                            null, values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("apptunnelurlregex" + "/" + id);
                } catch (SQLiteConstraintException sce) {
                    Logger2.logError(tag, "ApptunnelUrl already exists for ");
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into:  ", e);
                }
                break;
            case IA_URLS_LIST_REGEX:
                try {
                    id = getBrowserCacheDatabase().getReadableDatabase().insert("iaurlregex",
                            null, values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("iaurlregex" + "/" + id);
                } catch (SQLiteConstraintException sce) {
                    Logger2.logError(tag, "IAUrl already exists");
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into:  ", e);
                }
                break;
            case ROGUE_TOGGLER:
                try {
                    // CONFLICT_REPLACE lets a repeated insert for the same unique key overwrite
                    // the stored row. The host value is read again only to label the log message
                    // on failure.
                    id = getBrowserCacheDatabase().getReadableDatabase().insertWithOnConflict(
                            "brarenix", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("brarenix" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag,
                            "Exception while inserting into: " + "/" + values.getAsString("host"),
                            e);
                }
                break;
            case SCREENSHOT:
                try {
                    id = getFaviconDatabase().getWritableDatabase().insert("screenshot", null,
                            values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("screenshot" + "/" + id);
                } catch (SQLiteConstraintException sce) {
                    Logger2.logError(tag, "Screenshot already exists for ");
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while inserting into: "
                            + "/" + values.getAsString("position"), e);
                }
                break;
            case IA_AUTH_CACHE:
                try {
                    id = getBrowserCacheDatabase().getReadableDatabase().insertWithOnConflict(
                            "iaauthcache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("iaauthcache" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag,
                            "Exception while inserting into: " + "/" + values.getAsString("host"),
                            e);
                }
                break;
            case DOWNLOAD_AUTH_CACHE:
                try {
                    id = getBrowserCacheDatabase().getReadableDatabase().insertWithOnConflict(
                            "downloadauthcache", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("downloadauthcache" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag,
                            "Exception while inserting into: " + "/" + values.getAsString("host"),
                            e);
                }
                break;
            case SITE_PERM:
                try {
                    // Plain insert with no conflict strategy, unlike the brarenix and auth cache
                    // branches.
                    id = getBrowserCacheDatabase().getReadableDatabase().insert(
                            "sitePermission", null, values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse("sitePermission" + "/" + id);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag,
                            "Exception while inserting into: " + "/" + values.getAsString("host"),
                            e);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reached only after a caught exception, since every successful branch returns its own
        // URI.
        return null;
    }

    @Override
    public boolean onCreate() {
        Logger2.logDebug(tag, "DatabaseProvider onCreate");
        // Only logs. The databases are opened later by the lazy getters on the first call that
        // needs them.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Each successful branch returns its cursor directly, and the caller owns it and must
        // close it. Any exception is logged and the method falls through to return null.
        Cursor queryCursor;
        switch (uriMatcher.match(uri)) {
            case BOOKMARKS:
                try {
                    SQLiteDatabase db = getLanrilorDatabase().getWritableDatabase();
                    queryCursor = db.query("bookmarks", projection, selection, selectionArgs, null,
                            null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case HISTORY:
                try {
                    queryCursor = getLanrilorDatabase().getWritableDatabase().query("history",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case SHARED_PREF:
                try {
                    SQLiteDatabase db = getLanrilorDatabase().getWritableDatabase();
                    // Guards the one branch where a null database is checked, returning null
                    // before query is called on it.
                    if (db == null) {
                        Logger2.logError(tag, "Database is null");
                        return null;
                    }
                    queryCursor = db.query("sharedPref", projection, selection,
                            selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case DOWNLOADS:
                try {
                    queryCursor = getLanrilorDatabase().getWritableDatabase().query("downloads",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case FAVICON:
                try {
                    queryCursor = getFaviconDatabase().getReadableDatabase().query("favicon",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case LISTED_URLS:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("listedurlregex",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case APP_TUNNEL_URLS:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("apptunnelurlregex",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case IA_URLS_LIST_REGEX:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("iaurlregex",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case ROGUE_TOGGLER:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("brarenix",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case SCREENSHOT:
                try {
                    queryCursor = getFaviconDatabase().getReadableDatabase().query("screenshot",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case IA_AUTH_CACHE:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("iaauthcache",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case DOWNLOAD_AUTH_CACHE:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("downloadauthcache",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            case SITE_PERM:
                try {
                    queryCursor = getBrowserCacheDatabase().getWritableDatabase().query("sitePermission",
                            projection, selection, selectionArgs, null, null, sortOrder);
                    return queryCursor;
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while querying into: ", e);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Reached only after a caught exception; every successful branch returned earlier.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Stays -1 when the branch throws, when the shared-pref database is null, and in the
        // screenshot reordering branch, which never sets it.
        int rows = -1;
        switch (uriMatcher.match(uri)) {
            case BOOKMARKS:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().update("bookmarks", values,
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case HISTORY:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().update("history", values,
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case SHARED_PREF:
                try {
                    SQLiteDatabase db = getLanrilorDatabase().getReadableDatabase();
                    if (db == null) {
                        Logger2.logError(tag, "Update::db null");
                        // This break leaves the whole switch, not just the try, so notifyChange
                        // below still runs and -1 is returned.
                        break;
                    }
                    rows = db.update("sharedPref", values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case DOWNLOADS:
                try {
                    rows = getLanrilorDatabase().getReadableDatabase().update("downloads", values,
                            selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case FAVICON:
                try {
                    // Typed as the platform SQLiteDatabase because the favicon helper uses the
                    // platform database, not SQLCipher. The null check leaves rows at -1 when no
                    // database is returned.
                    android.database.sqlite.SQLiteDatabase db = getFaviconDatabase().getWritableDatabase();
                    if (db != null) {
                        rows = db.update("favicon", values, selection, selectionArgs);
                    }
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case LISTED_URLS:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("listedurlregex",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case APP_TUNNEL_URLS:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("apptunnelurlregex",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case IA_URLS_LIST_REGEX:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("iaurlregex",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case ROGUE_TOGGLER:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("brarenix",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case SCREENSHOT:
                // A null values argument switches this case from an ordinary update to reordering.
                // Here selection must hold a position number as text, such as " 3 ", and
                // selectionArgs is ignored.
                if (values == null) {
                    // Shifts every position at or after the given one down by one,
                    // passing through a temporary offset of 200
                    String temp;
                    temp = "UPDATE screenshot SET " + "position" + " = (" + "position"
                            + " + " + 200 + ") WHERE " + "position" + " >= ?";
                    try {
                        android.database.sqlite.SQLiteDatabase db = getFaviconDatabase().getWritableDatabase();
                        if (db != null) {
                            // Long.parseLong after trim turns " 3 " into 3. A null or non-numeric
                            // selection throws, the exception is logged, and the second statement
                            // still runs on its own.
                            db.execSQL(temp, new Object[]{Long.parseLong(selection.trim())});
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                    }
                    // Every row moved by the first statement now sits at least 200 above the given
                    // position, so this filter matches it again and takes off 201. With position
                    // 3, a row at 7 goes 7 to 207 to 6, and a row at 3 goes 3 to 203 to 2.
                    temp = "UPDATE screenshot SET " + "position" + " = (" + "position"
                            + " - " + 200 + " -1" + ") WHERE " + "position" + " >= ?";

                    try {
                        android.database.sqlite.SQLiteDatabase db = getFaviconDatabase().getWritableDatabase();
                        if (db != null) {
                            // The two statements run as separate execSQL calls with no shared
                            // transaction, so a failure here leaves the rows at their +200 values.
                            db.execSQL(temp, new Object[]{Long.parseLong(selection.trim())});
                        }
                    } catch (Exception e) {
                        Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                    }
                    break;
                }
                // Reached only when values is non-null, giving an ordinary column update on
                // screenshot rows filtered by selection.
                try {
                    android.database.sqlite.SQLiteDatabase db = getFaviconDatabase().getWritableDatabase();
                    if (db != null)
                        rows = db.update("screenshot", values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case IA_AUTH_CACHE:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("iaauthcache",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;
            case DOWNLOAD_AUTH_CACHE:
                try {
                    rows = getBrowserCacheDatabase().getReadableDatabase().update("downloadauthcache",
                            values, selection, selectionArgs);
                } catch (Exception e) {
                    Logger2.logErrorWithThrowable(tag, "Exception while updating into: ", e);
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI ");
        }
        // Like delete, this notifies after the switch for every handled code, including when rows
        // is -1.
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    static {
        // Runs once when the class loads, before any instance can call match. '#' matches a single
        // numeric path segment, so "bookmarks/_id/42" yields BOOKMARKS_ID while plain "bookmarks"
        // yields BOOKMARKS.
        uriMatcher.addURI(AUTHORITY, "bookmarks", BOOKMARKS);
        uriMatcher.addURI(AUTHORITY, "bookmarks/_id/#", BOOKMARKS_ID);
        uriMatcher.addURI(AUTHORITY, "history", HISTORY);
        uriMatcher.addURI(AUTHORITY, "history/_id/#", HISTORY_ID);
        uriMatcher.addURI(AUTHORITY, "sharedPref", SHARED_PREF);
        uriMatcher.addURI(AUTHORITY, "sharedPref/_id/#", SHARED_PREF_ID);
        uriMatcher.addURI(AUTHORITY, "downloads", DOWNLOADS);
        uriMatcher.addURI(AUTHORITY, "downloads/_id/#", DOWNLOADS_ID);
        uriMatcher.addURI(AUTHORITY, "favicon", FAVICON);
        uriMatcher.addURI(AUTHORITY, "favicon/_id/#", FAVICON_ID);
        uriMatcher.addURI(AUTHORITY, "listedurlregex", LISTED_URLS);
        uriMatcher.addURI(AUTHORITY, "listedurlregex/_id/#", LISTED_URLS_ID);
        uriMatcher.addURI(AUTHORITY, "apptunnelurlregex", APP_TUNNEL_URLS);
        uriMatcher.addURI(AUTHORITY, "apptunnelurlregex/_id/#", APP_TUNNEL_URLS_ID);
        uriMatcher.addURI(AUTHORITY, "iaurlregex", IA_URLS_LIST_REGEX);
        uriMatcher.addURI(AUTHORITY, "iaurlregex/_id/#", IA_URLS_LIST_REGEX_ID);
        // The "brarenix" path maps to ROGUE_TOGGLER, while its "_id/#" form maps to SITE_PREF_ID.
        uriMatcher.addURI(AUTHORITY, "brarenix", ROGUE_TOGGLER);
        uriMatcher.addURI(AUTHORITY, "brarenix/_id/#", SITE_PREF_ID);
        uriMatcher.addURI(AUTHORITY, "screenshot", SCREENSHOT);
        uriMatcher.addURI(AUTHORITY, "screenshot/_id/#", SCREENSHOT_ID);
        uriMatcher.addURI(AUTHORITY, "iaauthcache", IA_AUTH_CACHE);
        uriMatcher.addURI(AUTHORITY, "iaauthcache/_id/#", IA_AUTH_CACHE_ID);
        uriMatcher.addURI(AUTHORITY, "downloadauthcache", DOWNLOAD_AUTH_CACHE);
        uriMatcher.addURI(AUTHORITY, "downloadauthcache/_id/#", DOWNLOAD_AUTH_CACHE_ID);
        // sitePermission is registered here and handled by insert and query.
        uriMatcher.addURI(AUTHORITY, "sitePermission", SITE_PERM);
        uriMatcher.addURI(AUTHORITY, "sitePermission/_id/#", SITE_PERM_ID);
    }
}

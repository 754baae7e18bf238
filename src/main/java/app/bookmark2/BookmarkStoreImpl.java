/*
 * Stores browser bookmarks through the app's content resolver. Every operation targets
 * BookmarksContract.CONTENT_URI, and single rows are matched by their url column. The resolver is
 * fetched from the AppState singleton's context on each call, so that context must be set before
 * any method runs.
 */
package app.bookmark2;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import app.browser.cache.BookmarksContract;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.state.AppState;

import com.lanrilor.browser.config.bookmark.BookmarkV2;
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType;

import java.util.ArrayList;

public class BookmarkStoreImpl implements BookmarkStore2 {
    private static final String TAG = LogTagBuilder.tagFor("BookmarkStoreAccessLayer");

    /**
     * A null id deletes every bookmark, a non-empty id deletes the rows whose url equals it, and
     * an empty string is refused with a warning. Returns the resolver's deleted-row count, or -1
     * when no delete was attempted.
     */
    @Override
    public int delete(final String id) {
        int deletedRows = -1;
        if (id == null) {
            deletedRows = AppState.getInstance().getContext()
                    .getContentResolver()
                    .delete(BookmarksContract.CONTENT_URI,
                            null,
                            null);
            Logger2.logDebug(TAG, "Deleted rows: " + deletedRows);
        } else if (!TextUtils.isEmpty(id)) {
            deletedRows = AppState.getInstance().getContext()
                    .getContentResolver()
                    .delete(BookmarksContract.CONTENT_URI,
                            "url =? ",
                            new String[]{id});
        } else {
            Logger2.logWarn(TAG, "Invalid Argument for delete: Empty");
        }
        return deletedRows;
    }

    /**
     * Only a null selectionId runs a query, which returns all columns of all rows. Any other value
     * returns null without querying, so callers must handle a null Cursor and must close any
     * Cursor they receive.
     */
    @Override
    public Cursor queryAll(String selectionId) {
        if (selectionId == null) {
            return AppState.getInstance().getContext().getContentResolver()
                    .query(
                            BookmarksContract.CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
        } else {
            return null;
        }
    }

    /**
     * Applies the whole batch against the provider authority named in the call. Failures are
     * logged and not rethrown, so the caller cannot tell that a batch failed.
     */
    @Override
    public void applyBatch2(ArrayList<ContentProviderOperation> batch) {
        try {
            AppState.getInstance().getContext().getContentResolver().applyBatch("com.lanrilor.browser", batch);
        } catch (OperationApplicationException | RemoteException e) {
            Logger2.logErrorWithThrowable(TAG, "Batch operation failed", e);
        }
    }

    /**
     * Returns -1 without touching the provider when bookmarkName is null or syncState lies outside
     * ADDED_NOT_SYNCED to SYNCED inclusive. Otherwise it sets syncstate on the rows whose url
     * equals bookmarkName.
     */
    @Override
    public int updateSyncState(String bookmarkName, int syncState) {
        int updatedRows = -1;
        if (bookmarkName != null && syncState >= BookmarkSyncType.ADDED_NOT_SYNCED.getValue()
                && syncState <= BookmarkSyncType.SYNCED.getValue()) {
            ContentValues values = new ContentValues();
            values.put("syncstate", syncState);
            updatedRows = AppState.getInstance().getContext()
                    .getContentResolver().update(
                            BookmarksContract.CONTENT_URI,
                            values,
                            "url =? ",
                            new String[]{bookmarkName + ""});
            Logger2.logDebug(TAG, "Updated " + updatedRows + " Updated with syncState " + syncState);
        }
        return updatedRows;
    }

    /**
     * Returns the Uri of the new row from the resolver, or null after a warning when bookmarkV2 is
     * null.
     */
    @Override
    public Uri insertBookmark(BookmarkV2 bookmarkV2) {
        if (bookmarkV2 != null) {
            ContentValues values = new ContentValues();
            // The timestamp is stored as its decimal string, and both booleans are stored as 1 or
            // 0.
            values.put("date", bookmarkV2.getTimestamp() + "");
            values.put("name", bookmarkV2.getDisplayName());
            values.put("url", bookmarkV2.getUrl());
            values.put("prdefined", bookmarkV2.isPredefined() ? 1 : 0);
            values.put("mitano", bookmarkV2.isMitaNo() ? 1 : 0);
            values.put("syncstate", bookmarkV2.getSyncState());
            Uri result = AppState.getInstance().getContext().getContentResolver().insert(BookmarksContract.CONTENT_URI, values);
            return result;
        } else {
            Logger2.logWarn(TAG, "Invalid Argument for insert: null");
        }
        return null;
    }

    /**
     * Overwrites all six columns of the rows whose url equals the given url, including url itself,
     * so a bookmark can move to a new address. Returns the updated row count.
     */
    @Override
    public int updateBookmark(String url, BookmarkV2 bookmarkV2) {
        ContentValues values = new ContentValues();
        values.put("date", bookmarkV2.getTimestamp() + "");
        values.put("name", bookmarkV2.getDisplayName());
        values.put("url", bookmarkV2.getUrl());
        values.put("prdefined", bookmarkV2.isPredefined() ? 1 : 0);
        values.put("mitano", bookmarkV2.isMitaNo() ? 1 : 0);
        values.put("syncstate", bookmarkV2.getSyncState());
        return AppState.getInstance().getContext()
                .getContentResolver().update(
                        BookmarksContract.CONTENT_URI,
                        values,
                        "url =? ",
                        new String[]{url});
    }
}

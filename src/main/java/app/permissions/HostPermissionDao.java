/*
 * Stores per-host site records and their permission states through the browser's content provider.
 * A host is looked up or added in the site-preference table, which gives a row id. That id then
 * keys rows in the site-permission table, each pairing a permission type with a state. Lookups
 * return -1 when there is no cursor or no matching row, and each query closes its cursor in a
 * finally block.
 */
package app.permissions;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.bookmarks2.WebRtcPermissionModel;

import app.browser.cache.BrowserProviderUris;

import java.util.ArrayList;
import java.util.List;

public final class HostPermissionDao {
    private final Context context;

    public HostPermissionDao(Context context) {
        this.context = context;
    }

    /**
     * Passes no sort order; the resolver may return null, and each caller here checks for that.
     */
    private final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
    }

    private final long insert(Uri uri, ContentValues values) {
        Uri insertedUri = context.getContentResolver().insert(uri, values);
        // parseId reads the last path segment of the returned URI, so a URI ending in /42 yields
        // 42; a null URI yields -1.
        return insertedUri != null ? ContentUris.parseId(insertedUri) : -1L;
    }

    public final long findHostId(String hostName) {
        Cursor cursor = query(BrowserProviderUris.SITE_PREF_URI,
                new String[]{""},
                "host = ? ",
                new String[]{hostName});

        if (cursor != null) {
            try {
                // Only the first matching row is read; any further rows for the same host are
                // ignored.
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return -1L;
    }

    public final int getPermissionState(long hostId, int permissionType) {
        Cursor cursor = query(BrowserProviderUris.SITE_PERMISSION_URI,
                new String[]{"state"},
                "hostId = ? AND permission = ? ",
                new String[]{String.valueOf(hostId), String.valueOf(permissionType)});
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        // -1 marks a missing row or cursor, so callers can tell it apart from a stored state.
        return -1;
    }

    public final List<WebRtcPermissionModel> listPermissions(long hostId) {
        Cursor cursor = query(BrowserProviderUris.SITE_PERMISSION_URI,
                new String[]{"permission",
                        "state"},
                "hostId = ? ",
                new String[]{String.valueOf(hostId)});
        // Presizes the list to the row count, or 0 without a cursor.
        List<WebRtcPermissionModel> result = new ArrayList<>(cursor != null ? cursor.getCount() : 0);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are located by name, so the result does not depend on their order in
                    // the projection.
                    int permission = cursor.getInt(cursor.getColumnIndex("permission"));
                    int access = cursor.getInt(cursor.getColumnIndex("state"));
                    // Each model carries the requested hostId, with false and -1 supplied for its
                    // last two constructor arguments.
                    result.add(new WebRtcPermissionModel(hostId, permission,
                            access, false,
                            -1));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public final long addHost(String hostName) {
        ContentValues values = new ContentValues(3);
        values.put("host", hostName);
        values.put("", 0);
        values.put("untrusted", 0);
        // Returns the new host's row id for use as the hostId in savePermission, or -1 when the
        // provider returns no URI.
        return insert(BrowserProviderUris.SITE_PREF_URI, values);
    }

    public final void savePermission(WebRtcPermissionModel model) {
        ContentValues values = new ContentValues(3);
        // The model's host id links this permission row to a row added by addHost.
        values.put("hostId", model.getHostId());
        values.put("permission", model.getPermissionType());
        values.put("state", model.getAccessType());
        insert(BrowserProviderUris.SITE_PERMISSION_URI, values);
    }
}

/*
 * Fills permissionPref with one row per WebRTCPermissions constant, holding its id and permission
 * text.
 */
package app.browser.cache;

import android.content.ContentValues;

import com.lanrilor.browser.ui.features.webrtcpermissions.WebRTCPermissions;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

public final class WebRtcPermissionsSeeder {

    private final SQLiteDatabase database;

    public WebRtcPermissionsSeeder(SQLiteDatabase database) {
        this.database = database;
    }

    private final void insertPermissions() {
        for (WebRTCPermissions permission : WebRTCPermissions.values()) {
            ContentValues contentValues = new ContentValues(2);
            contentValues.put("permissionId", permission.getPermissionId());
            contentValues.put("permissions", permission.getPermission());
            // 4 is CONFLICT_IGNORE, so an existing permissionId keeps its row and seeding again
            // skips it rather than failing.
            database.insertWithOnConflict("permissionPref", null, contentValues, 4);
        }
    }

    public final void seed() {
        insertPermissions();
    }
}

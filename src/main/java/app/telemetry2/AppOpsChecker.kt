/*
 * Tells whether this app may use an op-guarded feature by reading the op mode from AppOpsManager
 * and, when the op sits at its default, falling back to runtime permission checks; usage-stats
 * access is built on that.
 */
package app.telemetry2

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat

object AppOpsChecker {

    /**
     * Checks an app op for this app. When the op is in its default mode and a
     * runtime permission is given, the result falls back to that permission.
     */
    fun isAppOpAllowed(context: Context, opsPermission: String, permission: String?): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // From Q the unsafe variant is given the op package name, while older releases use the
        // deprecated check with the plain package name.
        val lMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOps.unsafeCheckOpNoThrow(opsPermission, Process.myUid(), context.opPackageName)
        } else {
            @Suppress("DEPRECATION")
            appOps.checkOpNoThrow(opsPermission, Process.myUid(), context.packageName)
        }
        // MODE_DEFAULT with no permission given counts as denied, since only MODE_ALLOWED passes.
        return if (permission != null && lMode == AppOpsManager.MODE_DEFAULT) {
            hasPermissions(context, permission)
        } else {
            lMode == AppOpsManager.MODE_ALLOWED
        }
    }

    /**
     * Returns true only when every listed permission is granted, so an empty list yields true.
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun hasUsageStatsAccess(context: Context): Boolean {
        return isAppOpAllowed(
            context,
            opsPermission = AppOpsManager.OPSTR_GET_USAGE_STATS,
            permission = Manifest.permission.PACKAGE_USAGE_STATS
        )
    }
}

package app.database

import android.content.Context
import android.content.SharedPreferences

object DatabaseChecker {
    /** True when the app's database file of this name is on disk. */
    fun databaseExists(context: Context, name: String): Boolean = context.getDatabasePath(name).exists()

    /** The folder that holds the app's database files. */
    fun getDatabaseDirectory(context: Context): String = context.getDatabasePath("Telemetry.db").parent!!

    /** The telemetry's own preferences file (the battery charge-rate history is kept there). */
    fun getPreferences(context: Context): SharedPreferences? =
        context.getSharedPreferences("TelemetrySDK", Context.MODE_PRIVATE)
}

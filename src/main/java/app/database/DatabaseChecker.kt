package app.database

import android.content.Context

object DatabaseChecker {
    /** True when the app's database file of this name is on disk. */
    fun databaseExists(context: Context, name: String): Boolean = context.getDatabasePath(name).exists()
}

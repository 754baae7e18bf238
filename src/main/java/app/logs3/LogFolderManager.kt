/*
 * Persists a log folder size limit in megabytes to default shared preferences and mirrors it, as
 * bytes, into the single LogFolderSetting held here; loading and saving both accept only 5 to 30
 * megabytes.
 */
package app.logs3

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager
import app.util.LogUtils

/**
 * the Log folder manager.
 */
class LogFolderManager constructor(var enabled: Boolean = false, var verbose: Boolean = false) {
    val logFolderSetting = LogFolderSetting()
    /**
     * Indexes 0 to 3 map to error through debug; the default 4 hits the else branch and yields
     * INFO.
     */
    var logLevel = 4

    fun getLogLevelCode(): Int {
        return when (logLevel) {
            0 -> Log.ERROR
            1 -> Log.WARN
            2 -> Log.INFO
            3 -> Log.DEBUG
            else -> Log.INFO
        }
    }

    fun loadLogFolderSetting(context: Context): LogFolderSetting {
        val logFolderSizeKey = "LOG_SIZE_KEY"
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val dirSizeInMegaBytes = sharedPref.getInt(logFolderSizeKey, -1)
        // A missing key reads as -1, so it and any stored value outside 5..30 leave the current
        // size unchanged.
        if (dirSizeInMegaBytes in 5..30) {
            logFolderSetting.dirSizeInBytes = LogUtils.megabytesToBytes(dirSizeInMegaBytes)
        }
        return logFolderSetting
    }

    fun saveLogSize(context: Context, dirSizeInMegaBytes: Int) {
        if (dirSizeInMegaBytes !in 5..30) {
            loadLogFolderSetting(context)
            return
        }
        val logFolderSizeKey = "LOG_SIZE_KEY"
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        editor.putInt(logFolderSizeKey, dirSizeInMegaBytes)
        editor.apply()
        logFolderSetting.dirSizeInBytes = LogUtils.megabytesToBytes(dirSizeInMegaBytes)
    }

}

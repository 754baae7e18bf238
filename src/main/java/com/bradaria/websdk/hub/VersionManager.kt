package com.bradaria.websdk.hub

import android.content.Context
import android.content.SharedPreferences

/**
 * VersionManager in charge of storing WebSDK version code.
 */
object VersionManager {

    private const val KEY_VERSION_CODE = "websdk_version_code"
    private const val PREF_NAME = "websdk_version"

    /**
     * Set once, from whichever context first reaches initPrefs.
     */
    private lateinit var prefs: SharedPreferences

    private fun initPrefs(context: Context) {
        // Later contexts are ignored. Every public caller is @Synchronized, so two threads cannot
        // both create prefs.
        if (!this::prefs.isInitialized) {
            prefs = context.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE
            )
        }
    }

    /**
     * Returns the stored version code.
     *
     * @param context
     * @return version code
     */
    @Synchronized
    fun getCurrentVersion(context: Context): Int {
        initPrefs(context)
        return prefs.getInt(KEY_VERSION_CODE, DEFAULT_VERSION_CODE)
    }

    /**
     * Shows wether hub is started for the first time.
     *
     * @param context
     * @return true if first start, false otherwise
     */
    @Synchronized
    fun isFreshInstall(context: Context): Boolean {
        // 0 also means "nothing stored", so saving DEFAULT_VERSION_CODE would make the next start
        // look like a fresh install.
        return getCurrentVersion(context) == DEFAULT_VERSION_CODE
    }

    /**
     * wrapper to store version code
     *
     * @param context
     * @param code version code
     */
    @Synchronized
    fun setCurrentVersion(context: Context, code: Int) {
        initPrefs(context)
        // apply() writes to disk in the background, but the next getInt already returns the new
        // value.
        prefs.edit().putInt(KEY_VERSION_CODE, code).apply()
    }

}

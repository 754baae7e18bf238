package com.bradaria.websdk.sitepreference

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContextHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bradaria.websdk.logging.WebSdkLogger
import org.json.JSONObject

/**
 * A cache class to save the sites for which user trusted the not trusted certificate.
 *
 */
object SitePreferenceCache {

    /**
     * Preference enum holds the possible values.
     */
    enum class Preference {
        /**
         * It denotes default value.
         */
        UNSELECTED,
        /**
         * It denotes proceed or enable.
         */
        POSITIVE,
        /**
         * It denotes cancel or disable.
         */
        NEGATIVE
    }

    private const val SITE_PREFERENCE_KEY = "site_preference_key"

    private val lock = Any()
    private val allSitePreferences = HashMap<String, String>()
    /**
     * Resolved once, on first access of this object.
     */
    private val appSharedPreference: SharedPreferences = SDKContextHolder.getInstance().getPreferences()
    init {
        // Runs once during object initialization, which the JVM already serializes, so no lock is
        // taken.
        retrieveSavedSitePreferences()
    }

    /**
     * checks the host is present in the cache or not
     *
     * @param host to check
     * @return return the boolean status if host in cache
     */
    fun checkUntrustedHostPresent(host: String): Boolean {
        synchronized(lock) {
            return allSitePreferences.containsKey(host)
        }
    }

    /**
     * Checks if the user selected for the given host or not.
     *
     * @param host the host of the web page the user is accessing.
     * @return Preference for the passed site
     */
    fun getUntrustedPreference(host: String): Preference {
        synchronized(lock) {
            // A missing host reads as UNSELECTED. valueOf throws IllegalArgumentException if a
            // stored value matches no constant.
            val result = allSitePreferences[host] ?: return Preference.UNSELECTED
            return Preference.valueOf(result)
        }
    }

    /**
     * Saves the given preference for the given host.
     *
     * @param host       the host of the web page the user is accessing.
     * @param preference Preference for the given site.
     */
    fun setUntrustedPreference(host: String, preference: Preference): Boolean {
        var preference = preference
        if (host.isEmpty()) {
            WebSdkLogger.w(TAG, "Cant set preference for an empty host")
            return false
        }

        // A declined choice is stored as UNSELECTED, so it is never remembered. The host still
        // counts as present for checkUntrustedHostPresent.
        if (Preference.NEGATIVE == preference) {
            preference = Preference.UNSELECTED
        }
        synchronized(lock) {
            allSitePreferences[host] = preference.name
            // Saved while holding the lock, so the map and the stored JSON change together.
            saveSitePreference()
        }

        WebSdkLogger.d(TAG, "untrusted certificate preference saved")
        return true
    }

    /**
     * Clears the preference details of all sites.
     */
    fun clear() {
        synchronized(lock) {
            allSitePreferences.clear()
            // The key is removed here because saveSitePreference writes nothing for an empty map.
            appSharedPreference.edit().remove(SITE_PREFERENCE_KEY).apply()
        }
    }

    /**
     * Get the current count of site preference in cache
     *
     * @return the count
     */
    fun getCount(): Int {
        synchronized(lock) {
            return allSitePreferences.size
        }
    }

    private fun retrieveSavedSitePreferences() {
        val savedSitePreference = appSharedPreference.getString(SITE_PREFERENCE_KEY, "")

        // The default empty string means nothing has been saved yet.
        if (!savedSitePreference.isNullOrEmpty()) {
            val typeToken = object : TypeToken<Map<String, String>>() {

            }.type
            allSitePreferences.putAll(Gson().fromJson<Map<String, String>>(savedSitePreference, typeToken))
        }
    }

    private fun saveSitePreference() {
        // An empty map is never written, so the stored value keeps its old content until clear
        // removes the key.
        if (!allSitePreferences.isEmpty()) {
            synchronized(lock) {
                // A snapshot copy is serialized, e.g. {"example.com":"POSITIVE"}. The nested lock
                // is reentrant when the caller already holds it.
                val json = JSONObject(allSitePreferences.toMap())

                appSharedPreference.edit()
                        .putString(SITE_PREFERENCE_KEY, json.toString())
                        .apply()
            }
        }
    }
}

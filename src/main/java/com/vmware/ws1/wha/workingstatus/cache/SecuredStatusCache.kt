/*
 * Keeps one working-status response as a JSON string under a single key in the SDK context's
 * secure preferences, using Gson to convert it on write and read. persist overwrites the stored
 * entry, get decodes it, and clear removes it.
 */
package com.vmware.ws1.wha.workingstatus.cache

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContext
import com.google.gson.Gson
import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.WorkingStatusResponse

private const val WORKING_STATUS_CACHE_PREF_KEY = "working_status_cache_pref_key"

class SecuredStatusCache(
    private val sdkContext: SDKContext,
    private val gson: Gson = Gson()
) : StatusCache {

    /**
     * Fetched from the context on every access, not held in a field.
     */
    private val preferences: SharedPreferences
        get() = sdkContext.securePreferences

    override fun clear() {
        preferences.edit().remove(WORKING_STATUS_CACHE_PREF_KEY).apply()
    }

    /**
     * Retrieves **Working Hours & Availability** contract from device storage
     */
    override fun get(): WorkingStatusResponse? {
        val stringData = preferences.getString(WORKING_STATUS_CACHE_PREF_KEY, null)
        // Returns null when nothing is stored.
        return if (stringData != null) gson.fromJson(
            stringData, WorkingStatusResponse::class.java
        ) else null
    }

    /**
     * Persist **Working Hours & Availability** contract into device storage
     * @param [statusResponse] Working status response
     */
    override fun persist(statusResponse: WorkingStatusResponse) {
        preferences.edit()
            .putString(WORKING_STATUS_CACHE_PREF_KEY, gson.toJson(statusResponse)).apply()
    }
}

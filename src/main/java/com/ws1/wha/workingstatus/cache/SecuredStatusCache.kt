/*
 * Keeps one WorkingStatusResponse as Gson JSON in the SDK context's secure preferences under a
 * single key: persist overwrites it, get parses it back and clear removes it.
 */
package com.ws1.wha.workingstatus.cache

import android.content.SharedPreferences
import com.lanrilor.sdk.context.SDKContext
import com.google.gson.Gson
import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.WorkingStatusResponse

const val WORKING_STATUS_PREFERENCE_KEY = "working_status_cache_pref_key"

class SecuredStatusCache(private val sdkContext: SDKContext, private val gson: Gson = Gson()) : StatusCache {

    private val preferences: SharedPreferences get() = sdkContext.securePreferences

    /**
     * Clean the Status response from cache.
     */
    override fun clear() {
        preferences.edit().remove(WORKING_STATUS_PREFERENCE_KEY).apply()
    }

    override fun get(): WorkingStatusResponse? {
        // Returns null when nothing is stored; stored JSON is parsed back with the same Gson
        // instance that persist uses.
        return preferences.getString(WORKING_STATUS_PREFERENCE_KEY, null)?.let { cache ->
            gson.fromJson(cache, WorkingStatusResponse::class.java)
        }
    }

    override fun persist(statusResponse: WorkingStatusResponse) {
        preferences.edit().putString(WORKING_STATUS_PREFERENCE_KEY, gson.toJson(statusResponse)).apply()
    }

}

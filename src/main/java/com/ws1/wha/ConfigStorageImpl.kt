/*
 * Persists the last refresh time and the work hour access profile in the SDK context's secure
 * preferences, writing the profile as Gson JSON and parsing it back the same way.
 */
package com.ws1.wha

import org.koin.core.component.KoinComponent

import com.lanrilor.sdk.context.SDKContext
import com.google.gson.Gson
import com.ws1.wha.model.WorkHourAccessProfile
import com.ws1.wha.storage.ConfigStorage

internal class ConfigStorageImpl: com.ws1.wha.storage.ConfigStorage, KoinComponent {

    /**
     * Looked up from Koin on every access rather than cached.
     */
    private val prefManager: SDKContext
        get() = getKoin().get<SDKContext>(SDKContext::class, null, null)

    override fun getLastRefreshTime(): Long {
        // Returns 0 when no refresh time was ever stored.
        return prefManager.securePreferences.getLong("refreshTime", 0)
    }

    override fun updateLastRefreshTime(refreshTime: Long) {
        prefManager.securePreferences.edit()
            .putLong("refreshTime", refreshTime).apply()
    }

    /**
     * A null profile is written as the JSON text null, which getProfileData reads back as null.
     */
    override fun updateProfileData(workHourAccessProfile: WorkHourAccessProfile?) {
        prefManager.securePreferences.edit()
            .putString(
                "workHourAccessProfile",
                Gson().toJson(workHourAccessProfile)
            )
            .apply()
    }

    override fun getProfileData(): WorkHourAccessProfile? {
        prefManager.securePreferences.getString("workHourAccessProfile", null)?.let {
            return Gson().fromJson(it.toString(), WorkHourAccessProfile::class.java)
        }
        return null
    }
}

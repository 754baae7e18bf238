package com.ws1.wha.storage

import com.ws1.wha.model.WorkHourAccessProfile

interface ConfigStorage {
    val lastRefreshTime: Long
    /**
     * Null means no profile is stored. updateProfileData accepts null to clear it.
     */
    val profileData: WorkHourAccessProfile?
    fun updateLastRefreshTime(refreshTime: Long)
    fun updateProfileData(workHourAccessProfile: WorkHourAccessProfile?)
}

/*
 * Caches the work-hour access profile in memory and in storage, and refetches it from the provider
 * at most every 15 minutes. getWorkHourAccessProfile loads the last refresh time from storage on
 * first use. invalidateCache forces the next call to refetch.
 */
package com.ws1.wha.worker

import com.ws1.wha.model.WorkHourAccessProfile
import com.ws1.wha.storage.ConfigStorage
import com.ws1.wha.util.TimeParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class WorkHoursAccessPolicyRepository(
    private val workHoursAccessProvider: WorkHoursAccessProvider,
    private val configStorage: ConfigStorage,
    private val dispatcher: CoroutineDispatcher
) {
    private var workHourAccessProfile: WorkHourAccessProfile? = null
    private var refreshTime: Long? = null
    private val refreshInterval: Long = 15 * 60 * 1000L

    private suspend fun refreshProfile(): WorkHourAccessProfile? {
        val profile = workHoursAccessProvider.fetchWorkHourAccessProfile()
        configStorage.updateProfileData(profile)
        refreshTime = TimeParser.getCurrentEpochTime()
        configStorage.updateLastRefreshTime(refreshTime!!)
        return profile
    }

    suspend fun getWorkHourAccessProfile(): WorkHourAccessProfile? {
        this.refreshTime = this.refreshTime ?: configStorage.getLastRefreshTime()
        val refreshLimit =
            TimeParser.getCurrentEpochTime() - refreshInterval
        // A refetch happens once the last refresh is more than 900,000 ms old, and each refresh
        // saves both the profile and the time.
        if (refreshLimit > this.refreshTime!!) {
            // Fetch fresh policy only if current value is older than the refresh interval
            withContext(dispatcher) {
                workHourAccessProfile = refreshProfile()
            }
        }

        // When there is no profile in memory, because no fetch ran in this instance or the fetch
        // returned null, the stored copy is returned.
        return workHourAccessProfile ?: configStorage.getProfileData()
    }

    fun invalidateCache() {
        refreshTime = 0L
    }
}

/*
 * Declares storage for a profile and its last refresh time as a Long; a null profile can be stored
 * and returned.
 */
package com.ws1.wha.storage

import com.ws1.wha.model.WorkHourAccessProfile

interface ConfigStorage {
    fun getLastRefreshTime(): Long
    fun getProfileData(): WorkHourAccessProfile?
    fun updateLastRefreshTime(refreshTime: Long)
    fun updateProfileData(workHourAccessProfile: WorkHourAccessProfile?)
}

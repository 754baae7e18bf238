package com.lanrilor.sdkprofile.internals

import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.ProfileRemoteSource

/**
 * The profiles kept on the device (the sdk_profiles table of UnSecureDB): what ProfileRepository
 * reads, clears and refills after each fetch from the console.
 */
class ProfileInternalsSource(private val dao: ProfileDao) : ProfileRemoteSource {

    override suspend fun fetchProfile(type: Profile.Type, component: Profile.Component?): List<Profile> =
        dao.queryProfiles(type, component)

    /** Removes the stored profiles of this type and component and returns them. */
    override suspend fun fetchComponent(type: Profile.Type, component: Profile.Component?): List<Profile> =
        dao.queryProfiles(type, component).also { dao.deleteProfiles(type, component) }

    /** Stores the given profiles and returns them. */
    override suspend fun fetchProfiles(list: List<*>): List<Profile> {
        @Suppress("UNCHECKED_CAST")
        val profiles = list as List<Profile>
        dao.insertProfiles(profiles)
        return profiles
    }
}

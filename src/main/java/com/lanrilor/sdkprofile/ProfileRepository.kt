/*
 * Serves profiles on a shared coroutine scope whose SupervisorJob keeps one failed request from
 * cancelling the others. Blocking wrappers start the async refresh or read and wait for its result
 * on the calling thread. A refresh loads through the loader, then pushes the component and loaded
 * profiles to the remote source only when the SDK is active. An IDLE state short-circuits both
 * paths to empty results.
 */
package com.lanrilor.sdkprofile

import app.util.Logger2
import com.lanrilor.net.HttpResult
import com.lanrilor.net.OkResult
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdkprofile.Profile.Component
import com.lanrilor.sdkprofile.Profile.Type
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

open class ProfileRepository(private val dataSource: ProfileLoader, private val dataStorage: ProfileRemoteSource, private val sdkContext: SDKContext, private val dispatcher: CoroutineDispatcher) :
    ProfileQuery {
    private val scope = CoroutineScope(dispatcher + SupervisorJob())
    /**
     * True only when a key provider exists, the state is not IDLE and the provider is ready.
     */
    private fun isSdkActive(): Boolean{
        val isActive = sdkContext.keyProvider?.let {
            sdkContext.state != SDKContext.State.IDLE && it.isReady
        } ?: false
        return isActive
    }

    override fun getProfiles(
        profileType: Type,
        component: Component?,
    ): List<Profile> {
        // Blocks the calling thread until the async read on the scope finishes, so callers get a
        // plain list.
        return runBlocking {
            getProfileFlow(profileType, component).await()
        }
    }

    override fun getProfileRequest(
        profileType: Type,
        component: Component?,
    ): HttpResult? {
        Logger2.debug(TAG, "fetchProfiles() called")
        var profileResult: HttpResult? = null
        runBlocking {
            profileResult = refreshTaProfiles(profileType, component).await()
        }
        return profileResult
    }

    open suspend fun refreshTaProfiles(
        profileType: Type,
        component: Component?,
    ): Deferred<HttpResult?> {
        Logger2.info(TAG, "Fetch TA-P initialized")
        return scope.async {
            // An IDLE SDK yields a successful empty result, not null, so callers can tell it from
            // a failed load.
            if (sdkContext.state == SDKContext.State.IDLE) return@async OkResult(emptyList<Profile>())
            val result = dataSource.loadProfile(profileType, component) ?: return@async null
            // A null payload skips only the profile push below, not the component fetch.
            val payload: List<Profile>? = result.payload as List<Profile>?
            Logger2.info(TAG, "Skip TA update based on SDK Init ${isSdkActive()}")
            // When inactive, the loaded result is still returned but nothing is sent to the remote
            // source.
            if (!isSdkActive()) return@async result
            dataStorage.fetchComponent(profileType, component)
            payload?.let {
                dataStorage.fetchProfiles(payload)
            }
            Logger2.info(
                TAG,
                "Update TA-P completed ${payload?.size}"
            )
            result
        }
    }

    open fun getProfileFlow(profileType: Type, component: Component?): Deferred<List<Profile>> {
        return scope.async {
            // An IDLE state returns an empty list without querying the remote source.
            if (sdkContext.state == SDKContext.State.IDLE) return@async emptyList()
            dataStorage.fetchProfile(profileType, component)
        }
    }

    companion object {
        private const val TAG = "ProfileRepository"
    }
}

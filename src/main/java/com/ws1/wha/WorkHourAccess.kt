/*
 * Controls whether the app may be used during work hours, with periodic checks driven by activity
 * lifecycle events. enablePolicy registers the lifecycle delegate, stores the configuration and
 * starts the RecurrentScheduler if the app is in the foreground. An OPEN UI change triggers check,
 * and any other state stops the scheduler. check refreshes the time-awareness profile at most once
 * per interval, then evaluates access through AndroidWorkHoursAccessController and restarts the
 * scheduler. Token provider callbacks pause checks while a new access token is fetched, and
 * disablePolicy resets all state and reports NOT_RESTRICTED to listeners.
 */
package com.ws1.wha

import android.app.Activity
import android.app.Application

import com.lanrilor.net.PushRateResult
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.ProfileQuery
import com.ws1.hubservices.HubService
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.wha.ActivityLifecycleDelegate.UIChangeCallback
import com.ws1.wha.authorize.VIDMAuthenticationService
import com.ws1.wha.storage.CachePolicy
import com.ws1.wha.storage.ConfigStorage
import com.ws1.wha.ui.BlockUI
import com.ws1.wha.ui.UIProvider
import com.ws1.wha.util.TimeParser
import com.ws1.wha.worker.ApplicationAccessStatus
import com.ws1.wha.worker.NOT_RESTRICTED_STATUS
import com.ws1.wha.worker.WorkHourPolicyType
import com.ws1.wha.worker.WorkHoursAccessProvider

import utils.formatTime
import util.logDebug
import app.util.Logger2.info as logInfo

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

internal class WorkHourAccess(private val application: Application) : KoinComponent {
    var workHourAccessConfiguration = WorkHourAccessConfiguration()
        private set
    var enabled = false
        private set

    private val enableFrontlineWorker = "enableFrontlineWorker"
    /**
     * Four hours in milliseconds (4*60*60*1000 = 14,400,000), held as an Int; it is also the upper
     * bound for currentPolicyRefreshInterval.
     */
    private val policyRefreshInterval = 4 * 60 * 60 * 1000
    /**
     * Lowered to the server push rate after a refresh, and reset to four hours when a refresh
     * becomes due and on disablePolicy.
     */
    private var currentPolicyRefreshInterval = policyRefreshInterval
    /**
     * Zero means no refresh has happened yet, so the first check treats a refresh as due.
     */
    private var lastPolicyRefreshTime = 0L
    private val applicationStatusProxy = ApplicationAccessStatusProxy
    /**
     * OPEN runs check unless authentication is still in progress; every other state stops the
     * scheduler, so no periodic checks run while the UI is not open.
     */
    private val uiCallback = object : UIChangeCallback {
        override fun onUIChange(state: UIChangeCallback.State, activity: Activity) {
            logDebug("WorkHourAccess", "onUIChange() called with [$state] and [${activity::class.java.canonicalName}]")
            if (state == UIChangeCallback.State.OPEN) {
                if (!get<HubService.AuthenticationService>().isAuthenticationInProgress()) {
                    check()
                } else {
                    logInfo("WorkHourAccess", "Wait for identification process to complete")

                }
            } else {
                stopScheduler()
            }
        }

    }
    /**
     * Property initializers run in order, so uiCallback must be declared before this delegate is
     * built with it as a parameter.
     */
    private val uiDelegate: ActivityLifecycleDelegate =
            KoinJavaComponent.get(ActivityLifecycleDelegate::class.java, parameters = { parametersOf(uiCallback) })
    private val uiProvider: UIProvider = get { parametersOf(uiDelegate) }
    /**
     * Set between onFetchAccessToken and onTokenFetched; check returns early while it is true.
     */
    private var waitingForAccessToken = false
    private val workerProvider: WorkHoursAccessProvider = get()
    private val configStorage: ConfigStorage = get()
    private var controller: AndroidWorkHoursAccessController = AndroidWorkHoursAccessController(
            application.applicationContext,
            workerProvider,
            uiProvider,
            applicationStatusProxy,
            configStorage)
    /**
     * Each scheduled run performs a check with CachePolicy.ACTIVE.
     */
    private val scheduler = RecurrentScheduler(task = {
        check(CachePolicy.ACTIVE)
    })
    /**
     * SupervisorJob keeps one failed check from cancelling the scope for later launches.
     */
    private val checkScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        val controller: WorkHourAccess
            get() = KoinJavaComponent.get(WorkHourAccess::class.java)
    }

    /**
     * A null provider leaves everything untouched. The server URL is written to secure preferences
     * before refreshConfig, so the admin reloads with the new value.
     */
    private fun initializeHubServicesAdmin(provider: HubServicesTokenProvider?) {
        provider?.run {
            HubServicesTokenProviderHelper.isTokenValid = true
            HubServicesTokenProviderHelper.setHubServiceTokenProvider(this)
            HubServicesTokenProviderHelper.onFetchAccessToken = {
                logInfo("WorkHourAccess", "Disable scheduler while waiting for a new access token")
                waitingForAccessToken = true
            }
            HubServicesTokenProviderHelper.onTokenFetched = {
                logInfo("WorkHourAccess", "Re-enable scheduler now that a new token becomes available")
                waitingForAccessToken = false
                check()
            }
            this.getGBServerUrl()?.let {
                get<SDKContext>().getSecurePreferences().edit().putString("greenBoxServerUrl", it).apply()
                get<HubServicesAdmin>().refreshConfig()
            }
        }
    }

    private fun isAppSettingsEnabled(): Boolean {
        // Returns false if the Application does not implement FlagsProvider or has no flags.
        return ((application as? FlagsProvider)?.flags?.isFlagEnabled("workHourAccessEnabled")
                ?: false)
    }

    private fun isFeatureEnabled(): Boolean {
        // Elvis binds tighter than ||, so this is the managed custom value (false if absent or not
        // a Boolean) OR the app-level CustomSettings JSON flag.
        return (get<SDKContext>().getConfiguration()?.getCustomValue(enableFrontlineWorker, false) as? Boolean) ?: false || isFeatureEnabledByApp()
    }

    private fun isFeatureEnabledByApp(): Boolean {
        get<SDKContext>().getConfiguration()?.let { settings ->
            try {
                val bundle = settings.getBundle("CustomSettingsV2")
                if (bundle != null) {
                    // optBoolean yields false when the key is missing, and malformed JSON falls to
                    // the catch below, so only an explicit true enables the feature.
                    return JSONObject(bundle.getString("CustomSettings", "{}")).optBoolean(enableFrontlineWorker)
                }
            } catch (e: JSONException) {
                // malformed custom settings do not enable the feature
            }
        }
        return false
    }

    private fun registerActivityLifecycleDelegate() {
        application.registerActivityLifecycleCallbacks(uiDelegate)
    }

    private fun restartScheduler() {
        logInfo("WorkHourAccess", "restartScheduler() called")
        scheduler.restartSchedule()
    }

    private fun stopScheduler() {
        logInfo("WorkHourAccess", "stopScheduler() called")
        waitingForAccessToken = false
        scheduler.cancelSchedule()
    }

    private fun unregisterActivityLifecycleDelegate() {
        application.unregisterActivityLifecycleCallbacks(uiDelegate)
        uiDelegate.disable()
    }

    /**
     * The method lock only guards the gating test; the launched coroutine takes the same lock
     * again before touching the refresh fields.
     */
    @Synchronized
    fun check(cachePolicy: CachePolicy = CachePolicy.ACTIVE) {
        logInfo("WorkHourAccess", "check Task is called ${isAppSettingsEnabled()} ${isFeatureEnabled()} $enabled $waitingForAccessToken $lastPolicyRefreshTime")
        if (!isAppSettingsEnabled() ||
                !isFeatureEnabled() ||
                !enabled ||
                waitingForAccessToken) {
            return
        }
        checkScope.launch {
            val refreshDue = synchronized(this@WorkHourAccess) {
                // Example: with the default interval and the last refresh at T, a refresh is due
                // only once the current time exceeds T + 14,400,000; with lastPolicyRefreshTime at
                // 0 it is due at once.
                val due = (TimeParser.getCurrentEpochTime() - currentPolicyRefreshInterval) > lastPolicyRefreshTime
                if (due) {
                    // The slot is claimed inside the lock so that checks launched close together
                    // do not both refresh.
                    lastPolicyRefreshTime = TimeParser.getCurrentEpochTime()
                    currentPolicyRefreshInterval = policyRefreshInterval
                }
                due
            }
            if (refreshDue) {
                val profilesResult = get<ProfileQuery>().getProfileRequest(Profile.Type.MODULAR_SDK_PROFILES, Profile.Component.TIME_AWARENESS)
                if (profilesResult is PushRateResult<*>) {
                    profilesResult.pushRateSeconds?.toInt()?.let { pushrateSecond ->
                        synchronized(this@WorkHourAccess) {
                            // Example: a push rate of 600 s gives 600,000 ms, below the cap;
                            // 86,400 s gives 86,400,000, which is capped to 14,400,000.
                            currentPolicyRefreshInterval = min((pushrateSecond * 1000), policyRefreshInterval)
                        }
                        logInfo("WorkHourAccess", "Interval reset to $pushrateSecond/$currentPolicyRefreshInterval")
                    }
                }
                // Runs whether or not a push rate was returned.
                controller.refreshWorkHourAccessProfile()
                logInfo("WorkHourAccess", "Next fetch will be executed after $currentPolicyRefreshInterval, at ${
                    formatTime(lastPolicyRefreshTime + currentPolicyRefreshInterval, "EEE, dd MMM yyyy HH:mm:ss z")
                }")
            }
            // Access is evaluated on every check, even without a refresh; the restart afterwards
            // measures the next run from now.
            controller.checkWorkHoursAccess(cachePolicy)
            restartScheduler()
        }
    }

    internal fun clearCustomBlockUI() {
        logDebug("WorkHourAccess", "clearCustomBlockUI() called")
        // Only a MutableUIProvider can swap its block UI; any other provider keeps its own.
        if (uiProvider is MutableUIProvider) {
            uiProvider.clearBlockUI()
        }
    }

    /**
     * Unregistering first stops new OPEN events from restarting checks. Any visible block is then
     * lifted and listeners are told access is unrestricted. The refresh fields are reset so that a
     * later enable refreshes at once.
     */
    @Synchronized
    fun disablePolicy() {
        logInfo("WorkHourAccess", "disable TA-P")
        unregisterActivityLifecycleDelegate()
        stopScheduler()
        uiProvider.blockUI?.applyStatus(NOT_RESTRICTED_STATUS)
        applicationStatusProxy.completed(ApplicationAccessStatus(ApplicationAccessStatus.Status.NOT_RESTRICTED, WorkHourPolicyType.UNKNOWN))
        enabled = false
        lastPolicyRefreshTime = 0L
        currentPolicyRefreshInterval = policyRefreshInterval
        waitingForAccessToken = false
        HubServicesTokenProviderHelper.reset()
    }

    /**
     * Returns -2 when app settings are off, -1 when the feature is off, and 0 otherwise. A call
     * while already enabled returns 0 and does not replace the stored configuration.
     */
    @Synchronized
    fun enablePolicy(configuration: WorkHourAccessConfiguration? = null): Int {
        logInfo("WorkHourAccess", "enable TA-P ${uiDelegate.isInForeground()}")
        if (!isAppSettingsEnabled()) {
            logInfo("WorkHourAccess", "Is app settings enabled ${isAppSettingsEnabled()}")
            return -2
        }
        if (!isFeatureEnabled()) {
            logInfo("WorkHourAccess", "Is enabled ${isFeatureEnabled()}")
            return -1
        }
        if (!enabled) {
            registerActivityLifecycleDelegate()
            setWorkHourConfiguration(configuration)
            enabled = true
            // In the background, checks start with the next OPEN callback instead.
            if (uiDelegate.isInForeground()) {
                restartScheduler()
            }
        }
        return 0
    }

    fun refreshPolicy() {
        logDebug("WorkHourAccess", "refreshPolicy() called")
        if (!isAppSettingsEnabled() || !isFeatureEnabled()) {
            return
        }

        logDebug("WorkHourAccess", "refreshing work hour access profile")
        // Zeroing also makes the next check treat a refresh as due.
        lastPolicyRefreshTime = 0
        // Runs on the caller's thread, unlike the refresh inside check.
        controller.refreshWorkHourAccessProfile()
    }

    fun registerApplicationAccessStatusListener(listener: ApplicationAccessStatusListener) {
        applicationStatusProxy.registerListener(listener)
    }

    internal fun setCustomBlockUI(uiBlock: BlockUI) {
        logDebug("WorkHourAccess", "setCustomBlockUI() called")
        if (uiProvider is MutableUIProvider) {
            uiProvider.withBlockUI(uiBlock)
        }
    }

    /**
     * A null configuration changes nothing. Any earlier custom block UI is cleared first, so a
     * configuration without one removes it. When no token provider is given, the authentication
     * service is used if it is a VIDMAuthenticationService, and it is stored on the passed
     * configuration. A fetch starts if that service has no token yet.
     */
    fun setWorkHourConfiguration(workHourAccessConfiguration: WorkHourAccessConfiguration?) {
        synchronized(this) {
            workHourAccessConfiguration?.run {
                this@WorkHourAccess.workHourAccessConfiguration = this
                clearCustomBlockUI()
                customBlockUI?.let {
                    setCustomBlockUI(it)
                }
                if (this.hubServiceAccessTokenProvider == null) {
                    val authManager: VIDMAuthenticationService? = get<HubService.AuthenticationService>() as? VIDMAuthenticationService
                    this.hubServiceAccessTokenProvider = authManager
                    if (authManager?.getAccessToken() == null) {
                        authManager?.fetchAccessToken(null) {
                            logInfo("WorkHourAccess", "Fetched in the beginning")
                        }
                    }
                }
                initializeHubServicesAdmin(this.hubServiceAccessTokenProvider)
            }
        }
    }

    fun unregisterApplicationAccessStatusListener(listener: ApplicationAccessStatusListener) {
        applicationStatusProxy.unregisterListener(listener)
    }
}

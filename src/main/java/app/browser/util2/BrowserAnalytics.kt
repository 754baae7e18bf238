package app.browser.util2

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.state.AppState
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKManager
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.profile.AnalyticsEventQueue
import com.crittercism.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Singleton for LanriLor Analytics reporting in the Browser application.
 *
 * Queues analytics events and dispatches them asynchronously when
 * [launchReport] is called.
 */
class BrowserAnalytics private constructor(
    /** The SDK manager used to report analytics to the LanriLor server. */
    private val sdkManager: SDKManager
) {
    /** The analytics event queue, pre-populated with app metadata. */
    private var eventQueue: AnalyticsEventQueue = AnalyticsEventQueue()

    /** Runnable that flushes the event queue. */
    private val reportRunnable: Runnable = Runnable { reportQueuedEvents() }

    init {
        // AppState.getInstance().context must already be set when getOrCreateInstance first runs.
        val context: Context = AppState.getInstance().context
        val packageName: String = context.packageName
        // The name is read from com.crittercism.R, not from the browser's own R.
        val appName: String = context.getString(R.string.app_name)
        val appVersion: String = getAppVersion(context)

        eventQueue.bundleId = packageName
        eventQueue.bundleName = appName
        eventQueue.bundleVersion = appVersion
    }

    // ---- Public logging helpers ----

    /**
     * Logs an access to a bookmarked URL.
     *
     * @param url the bookmarked URL that was accessed
     */
    @Synchronized
    fun logBookmarkAccess(url: String?) {
        eventQueue.queueAnalyticsEvent("Accessed Bookmarked URL", url)
    }

    /**
     * Logs an access attempt to a restricted URL.
     *
     * @param url the restricted URL that was attempted
     */
    @Synchronized
    fun logRestrictedAccess(url: String) {
        eventQueue.queueAnalyticsEvent("Accessed Restricted URL", url)
    }

    /**
     * Logs a generic URL access, optionally noting whether a proxy was used.
     *
     * @param url        the URL that was accessed
     * @param isViaProxy `true` if the URL was accessed through a proxy server
     */
    @Synchronized
    fun logUrlAccess(url: String, isViaProxy: Boolean) {
        var eventName: String? = "Accessed URL"
        if (isViaProxy) {
            eventName = "Accessed URL through Proxy server"
        }
        eventQueue.queueAnalyticsEvent(eventName, url)
    }

    /**
     * Asynchronously flushes all queued events to the LanriLor analytics
     * endpoint on a background coroutine.
     *
     * @return a [Job] handle in case the caller needs to wait for completion.
     */
    fun launchReport(): Job {
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default and is tied to no
        // lifecycle. Each call starts a separate flush.
        return GlobalScope.launch { reportRunnable.run() }
    }

    /** Logs the LanriLor session start event. */
    @Synchronized
    fun logSessionStart() {
        eventQueue.queueAnalyticsEvent("AW Session Start", "AWBrowser")
    }

    /** Logs the LanriLor session end event. */
    @Synchronized
    fun logSessionEnd() {
        eventQueue.queueAnalyticsEvent("AW Session End", "AWBrowser")
    }

    /**
     * Retrieves the app version string from the package manager.
     *
     * @param context the application context
     * @return the version name, or an empty string if it cannot be determined
     */
    private fun getAppVersion(context: Context): String {
        try {
            val pi: PackageInfo = context.packageManager.getPackageInfo(
                context.packageName,
                0
            )
            // String concatenation turns a null versionName into the text "null" rather than an
            // empty string.
            return "" + pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // This is reached only when the package lookup throws NameNotFoundException.
        return ""
    }

    /**
     * Sends all queued events to the LanriLor analytics server if the
     * SDK setting is enabled, then clears the queue.
     */
    private fun reportQueuedEvents() {
        // Swap in a fresh queue so events logged during the report go to the next flush.
        val pending: AnalyticsEventQueue = synchronized(this) {
            val current = eventQueue
            eventQueue = newQueue(current)
            current
        }
        try {
            // The SDK setting is read on every flush, so a change applies from the next report.
            if (SDKContextHolder.getInstance().getSdkConfiguration()
                    .getBoolean("AnalyticsSettingsV2", "EnableAnalytics")
            ) {
                sdkManager.reportAnalytics(pending)
            }
        } catch (e: LanriLorSDKException) {
            Logger2.logErrorWithThrowable(TAG, "LanriLorSDK Exception", e)
        }

        // The queue is reset whether the report was sent, skipped or failed with
        // LanriLorSDKException, so those events are dropped, not retried. Any other exception
        // propagates and skips the reset.
        pending.resetAnalyticsEventQueue()
    }

    /** Creates an empty queue carrying the same app metadata and session id as [from]. */
    private fun newQueue(from: AnalyticsEventQueue): AnalyticsEventQueue {
        val queue = AnalyticsEventQueue()
        queue.sessionUUID = from.sessionUUID
        queue.bundleId = from.bundleId
        queue.bundleName = from.bundleName
        queue.bundleVersion = from.bundleVersion
        return queue
    }

    companion object {

        /** Log tag for log filtering. */
        private val TAG: String = LogTagBuilder.tagFor("BrowserAnalytics")

        private var instance: BrowserAnalytics? = null

        /**
         * Returns the singleton [BrowserAnalytics] instance, creating it on
         * the first call.
         *
         * @param sdkManager the SDK manager to use (provided on first call only)
         * @return the singleton instance
         */
        @JvmStatic
        @Synchronized
        fun getOrCreateInstance(sdkManager: SDKManager): BrowserAnalytics {
            // sdkManager is used only on the first call; arguments from later calls are ignored.
            // @Synchronized keeps concurrent first calls from creating two instances.
            if (instance == null) {
                instance = BrowserAnalytics(sdkManager)
            }
            return instance!!
        }
    }
}

/*
 * Carries out the log operations behind LogSharer: reading the shareable log file, sharing logs
 * from the current activity, clearing the ring log and uploading logs to the console. File and
 * network work runs on helper.ioContext, and the failure toast switches to helper.mainJob.
 * uploadLogs turns the callback-based SDK dispatch into a suspend call through suspendCoroutine
 * and ResultCallback. It returns false for standalone mode or for any Exception thrown along the
 * way.
 */
package app.logs4

import android.app.Application
import android.widget.Toast
import analytics.WebAnalyticsTracker
import app.browser.util2.Logger2
import app.browser.util2.RingLogExporter
import app.browser.util2.RingLogger
import app.logging2.PrefsLogRequest
import app.logs.SettingsTags
import app.sdksettings.SdkSettingsRepository
import app.util.ShareLogManager
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.log.SDKLogManager
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

internal class LogSender constructor(
    private val application: Application,
    private val settings: SdkSettingsRepository,
    private val helper: LazyCoroutineConfig
) : LogSharer {

    // Empty string when the log file is missing or cannot be read
    override suspend fun readLogFile(): String =
        withContext(helper.ioContext) {
            // A missing file yields "" through the elvis, and any throwable from reading also
            // yields "".
            return@withContext try {
                RingLogExporter.getShareableLogFile(application)?.readText() ?: ""
            } catch (t: Throwable) {
                ""
            }
        }

    override suspend fun sendLogs() {
        withContext(helper.ioContext) {
            // With no current activity nothing is shared and no toast is shown.
            LanriLorBrowserApp.getInstance().currentActivity?.let { activity ->
                val logf =
                    ShareLogManager.ShareLogInfo(activity, application.packageName, "25.08.0.2131", null, true, true)
                val result: ShareLogManager.StatusDetails = ShareLogManager.shareLogs(logf)
                // Any nonzero status counts as failure: it is tracked, logged and reported to the
                // user.
                if (result.mStatusCode != 0) {
                    WebAnalyticsTracker.track(2, WebAnalyticsFlow.SETTINGS_EMAIL_LOGS)
                    Logger2.logError(SettingsTags.getTag(), "Log sharing failed with status: ${result.mStatusCode}")

                    // The toast is shown on the main context rather than the I/O one.
                    withContext(helper.mainJob) {
                        Toast.makeText(
                            application,
                            application.getString(R.string.send_logs_failure),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    override suspend fun clearLogs() {
        withContext(helper.ioContext) { RingLogger.clear(application) }
    }

    override suspend fun uploadLogs(): Boolean {
        return try {
            // This is checked before any I/O, so standalone mode never dispatches a request.
            if (settings.isStandAlone) {
                Logger2.logError(SettingsTags.getTag(), "Standalone mode. Cannot send Logs!")
                return false
            }
            withContext(helper.ioContext) {
                val request = PrefsLogRequest(application)
                request.action = 1
                request.setRequestCompleted(false)
                request.isUploadToConsole = true //Upload the logs to the console

                // Suspends until the callback resumes it. onSuccess yields true, and onError's
                // exception is rethrown here and, if it is an Exception, turned into false by the
                // catch below.
                suspendCoroutine<Boolean> { continuation ->
                    val callback = ResultCallback(application, continuation = continuation)
                    SDKLogManager.dispatchLogRequest(application, request, callback)
                }
            }
        } catch (e: Exception) {
            Logger2.logErrorWithThrowable(SettingsTags.getTag(), "Log error. Logs not sent to console!", e)
            false
        }
    }
}

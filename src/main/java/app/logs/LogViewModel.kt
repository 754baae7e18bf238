/*
 * Backs a log settings screen. It exposes two gating flags and runs log upload, email sharing,
 * clearing and clipboard copy through the LogSharer inside viewModelScope. It also toggles shake
 * listening together with the matching preference. Progress text goes out through statusMessage
 * and an in-flight state through busy, both written with postValue from the coroutine. Upload and
 * email reset the status to null when they finish, and results reach the user as short toasts.
 */
package app.logs

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import analytics.WebAnalyticsTracker
import app.browser.settings.PreferenceSetting
import app.browser.util2.Logger2
import app.history2.ShakeChangeListener
import app.logs4.LogSharer
import app.sdksettings.SdkSettingsRepository
import app.state.Flags
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import kotlinx.coroutines.launch

class LogViewModel(

    application: Application,
    private val configurationManager: ConfigurationManager,
    private val sdkSettingsRepository: SdkSettingsRepository,
    private val logSharer: LogSharer,

    ) : AndroidViewModel(application) {

    /**
     * Evaluated through getApplication on each access and used for string lookups and toasts.
     */
    private val appContext: Application get() =  getApplication()
    /**
     * Null means no message is shown; sendLogs and emailLogs post a localized message first and
     * post null at the end.
     */
    private val mutableStatusMessage = MutableLiveData<String?>()
    val statusMessage: LiveData<String?> = mutableStatusMessage
    /**
     * Posted false when emailLogs starts and true when it ends, so observers see false while
     * sharing runs; it holds no value until the first emailLogs call.
     */
    private val mutableBusy = MutableLiveData<Boolean>()
    val busy: LiveData<Boolean> = mutableBusy

    /**
     * True as soon as any one of the four sources is true; it is recomputed on every read, so it
     * follows later changes in the repository, configuration or flags.
     */
    val isFeatureDisabled: Boolean
        get() =
            (sdkSettingsRepository.isLoggingEnabled ||
                    configurationManager.isNeverEnabled ||
                    configurationManager.isNotSupported ||
                    Flags.defaultFlag)

    val isLogCollectionEnabled: Boolean
        get() = sdkSettingsRepository.isStandAlone


    /**
     * Sends the logs and reports the result with a toast.
     */
    fun sendLogs() {
        // The boolean returned by the upload picks both the analytics code (1 on success, 2 on
        // failure) and which toast string is shown.
        viewModelScope.launch {
            mutableStatusMessage.postValue(appContext.getString(R.string.send_logs_progress))
            val sent = logSharer.uploadLogs()
            if (sent) {
                WebAnalyticsTracker.track(1, WebAnalyticsFlow.SETTINGS_SEND_LOGS)
                Toast.makeText(
                    appContext,
                    appContext.getString(R.string.send_logs_success),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                WebAnalyticsTracker.track(2, WebAnalyticsFlow.SETTINGS_SEND_LOGS)
                Toast.makeText(
                    appContext,
                    appContext.getString(R.string.send_logs_failure),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Reached on both branches, so the progress message is cleared whatever the upload
            // returned.
            mutableStatusMessage.postValue(null)
        }
    }

    fun emailLogs() {
        viewModelScope.launch {
            mutableBusy.postValue(false)
            mutableStatusMessage.postValue(appContext.getString(R.string.email_logs))
            // The event with code 1 is tracked before sendLogs runs, so a failed share records 1
            // and then 2 for the same attempt; any Exception is logged and shown as a toast
            // instead of escaping the coroutine.
            try {
                WebAnalyticsTracker.track(1, WebAnalyticsFlow.SETTINGS_EMAIL_LOGS)
                logSharer.sendLogs()
            } catch (e: Exception) {
                WebAnalyticsTracker.track(2, WebAnalyticsFlow.SETTINGS_EMAIL_LOGS)
                Logger2.logErrorWithThrowable(
                    SettingsTags.getTag(),
                    "Exception while sharing via intent: ",
                    e
                )
                Toast.makeText(
                    appContext,
                    appContext.getString(R.string.boxer_not_configured),
                    Toast.LENGTH_SHORT
                ).show()
            }
            mutableStatusMessage.postValue(null)
            mutableBusy.postValue(true)
        }
    }

    /**
     * Clear the existing logs
     */
    fun clearLogs() {
        viewModelScope.launch {
            logSharer.clearLogs()
            Toast.makeText(
                appContext,
                appContext.getString(R.string.clear_logs_toast),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * The listener is started or stopped before the preference is written, so the stored value
     * follows the requested state.
     */
    fun setVerboseLogging(shouldHaveVerboseLogging: Boolean) {
        if (!shouldHaveVerboseLogging) {
            ShakeChangeListener.stopListening()
        } else {
            ShakeChangeListener.startListening()
        }
        PreferenceSetting.RageShakeSetting.value = shouldHaveVerboseLogging
    }

    fun copyLogsToClipboard() {
        viewModelScope.launch {
            val clipboardRestriction = LanriLorBrowserApp.getInstance().getClipboardHelper()
            val logs = logSharer.readLogFile()
            clipboardRestriction.setText(logs)
        }
    }
}

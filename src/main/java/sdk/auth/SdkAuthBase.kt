/*
 * Builds one SDK setup task at construction, using the timeout, time unit and retry limit that
 * channel timings give for the unified pin channel. initSdk runs that task. On success it resets
 * the retry count and unlocks the data model; on failure or exception it clears the stored token.
 * clearAppOnMaxAttempts records the max-attempt clear reason at once, then wipes the app on the
 * main dispatcher after a two-second delay.
 */
package sdk.auth

import android.content.Context
import app.identity.ChannelTimingsProvider
import app.pbe.token.PbeTokenChannel
import app.secure.TokenManager
import app.sync.SdkSetupTask
import app.unenroll.WipeAppHandler
import app.util.Logger2
import auth.core.SdkComponents
import kotlinx.coroutines.Dispatchers
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import java.util.concurrent.Callable

/**
 * Class to hold common SDK initializations
 */
abstract class SdkAuthBase(context: Context) : KoinComponent {
    private val appContext = context
    protected val dataModel: SDKDataModel
    private var tokenStore: TokenManager? = null
    private val sdkInitializer: Callable<Boolean>

    init {
        dataModel = getKoin().get<SDKDataModel>()
        // This stays null when the context is not an SdkComponents, and then a failed setup has no
        // token to clear.
        tokenStore = (context as? SdkComponents)?.getHelper()
        val channelTimingsProvider =
            ChannelTimingsProvider.getInstance(context)
        val channel = PbeTokenChannel.buildUnifiedPinKey(context)
        val timeout = channelTimingsProvider.getTimeout(channel)
        val timeUnit =
            channelTimingsProvider.getTimeUnit(channel)
        val retryLimit =
            channelTimingsProvider.getRetryLimit(channel)
        sdkInitializer =
            SdkSetupTask(context, timeout, timeUnit, retryLimit, true, true)
    }

    private fun resetDataModel() {
        // This is only called after a successful setup, so a success restarts the attempt count at
        // zero.
        dataModel.setRetryCount(0)
        dataModel.setUnlocked(true, true)
    }

    /** Time left to the user to read the max attempts message before the wipe. */
    private fun wipeDelayMillis(): Long = 2000L

    /**
     * Clears the app after a max attempts violation, once the wipe delay has passed
     */
    fun clearAppOnMaxAttempts(): Job {
        dataModel.setClearReasonCode(ClearReasonCode.MAX_ATTEMPT_VIOLATION)
        // A new scope is made on each call and is not kept, so the returned Job is the only handle
        // for cancelling the pending wipe.
        return CoroutineScope(Dispatchers.Main).launch {
            delay(wipeDelayMillis())
            getKoin().get<WipeAppHandler> {
                parametersOf(
                    null,
                    ClearReasonCode.MAX_ATTEMPT_VIOLATION,
                    !dataModel.getStorage().getBoolean("current_sso_status", false)
                )
            }
                .apply {
                    Logger2.info("SDKAuthBasePresent", "clear app due to max attempts violation.")
                    wipe()
                }
        }
    }

    fun initSdk(): Boolean {
        var result = false
        try {
            // An exception leaves result false, so it is handled exactly like a reported failure.
            result = sdkInitializer.call()
        } catch (e: Exception) {
            Logger2.error("SDKAuthBasePresent", "Error initializing SDK", e)
        }
        if (!result) {
            tokenStore?.clearToken()
        } else {
            resetDataModel()
        }
        return result
    }
}

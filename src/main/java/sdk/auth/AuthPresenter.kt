package sdk.auth

import android.content.Context
import app.splash.SplashCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sign-in screen's work (SDKAuthenticationActivity). start() tries the SDK init first and
 * reports the next step through SplashCallback.onProgress: 0 when the SDK is up (signed in),
 * else 3 (password only) for a user already set up, or 2 (user name and password).
 */
class AuthPresenter(context: Context, private val callback: SplashCallback) : SdkAuthBase(context) {

    fun start(): Job = CoroutineScope(Dispatchers.Main).launch {
        callback.onReadyChanged(true)
        val ready = withContext(Dispatchers.IO) { initSdk() }
        callback.onReadyChanged(false)
        callback.onProgress(if (ready) 0 else if (getPasswordArgument()) 3 else 2)
    }

    /** The screen may be left without signing in when the console does not force it. */
    fun canFinish(): Boolean = !dataModel.isAuthRequired()

    /** Password only, with no way back to the user name: the user is already set up. */
    fun getPasswordArgument(): Boolean = dataModel.isUserInitialized()

    fun getEmail(): String? = dataModel.getUserEmail()
}

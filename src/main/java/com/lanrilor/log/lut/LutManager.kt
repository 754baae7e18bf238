/*
 * Keeps a log upload token fetched from the server, stored encrypted in the default shared
 * preferences, and decides when a new fetch is worth making. refresh launches a coroutine on the
 * injected background dispatcher and checks shouldFetch twice: once without the lock and again
 * under a lock on this object. It then sends LUTFetchMessage; on a good reply it serializes the
 * token with Gson, encrypts it with the device seed and clears needsRefresh. A not-found reply
 * caches the console version, so later checks skip fetching until that version changes.
 */
package com.lanrilor.log.lut

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.lanrilor.core.LanriLorDevice
import com.lanrilor.crypto.openssl.OpenSSLWrapper
import com.lanrilor.net.CreatedResult
import com.lanrilor.net.MessageRequest
import com.lanrilor.net.NotFoundResult
import com.lanrilor.net.OkResult
import com.lanrilor.net.Response
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKIdentity
import com.lanrilor.storage.PreferenceErrorListener
import com.google.gson.Gson
import keyguard.KeyGuard
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import app.settings2.BooleanPreference
import app.settings2.StringPreference
import util.AppLogger2
import app.util.Logger2
import app.util.PreferenceErrorReporter
import java.nio.charset.Charset

/**
 * Manages the LUT request
 *
 * One can keep requesting to LUTManager for the fetching and the request won't proceed if the request is not
 * necessary.
 */
internal object LutManager : KoinComponent {

    /**
     * Receives one of the integer codes documented on refresh; it is invoked from the background
     * coroutine, not on the thread that called refresh.
     */
    interface FetchCallback {
        fun onResult(result: Int)
    }
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later refresh calls can
     * still run.
     */
    private val scope = CoroutineScope(get<CoroutineDispatcher>(named("bg_dispatcher")) + SupervisorJob() )

    private val prefs:Lazy<SharedPreferences> = lazy { PreferenceManager.getDefaultSharedPreferences(get<Context>()) }
    private fun getPrefs() = prefs.value

    private val gsonLazy: Lazy<Gson> = lazy { Gson() }
    private fun getGson() = gsonLazy.value

    /**
     * Holds the token JSON encrypted with the device seed; null means nothing has been stored yet.
     */
    private var tokenStore: String? by StringPreference("log_upload_token_hash", null, getPrefs())
    /**
     * Defaults to true, so a device with no saved flag fetches on its first refresh;
     * markRefreshNeeded sets it again.
     */
    private var needsRefresh: Boolean by BooleanPreference("log_upload_token_refresh_needed", true, getPrefs())

    @JvmStatic
    fun getLogUploadToken(): LUTFetchMessage.LogUploadToken? {
        // A null store passes null to Gson, which yields null; a decrypt or parse failure is
        // logged and also yields null, and shouldFetch treats both cases as a missing token.
        return try {
            getGson().fromJson(
                tokenStore?.let {
                    AppLogger2.decrypt(it, getDeviceSeed())
                }, LUTFetchMessage.LogUploadToken::class.java
            )
        } catch (e: Exception) {
            Logger2.logException("LUTManager", "Unable to parse uploader", e)
            null
        }
    }

    @JvmStatic
    fun markRefreshNeeded() {
        needsRefresh = true
    }

    /**
     * Fetches a new token when one is needed and reports the result to the callback:
     * 0 on success, -1 when no fetch is needed, -2 when the console lacks support,
     * -3 on an unexpected network result and -4 on an unusable response.
     */
    @JvmStatic
    fun refresh(callback: FetchCallback?) {
        scope.launch {
            // Unlocked pre-check that answers -1 without taking the lock; it calls the callback
            // directly and so leaves inProgress alone while another coroutine may own a fetch.
            if (!shouldFetch()) {
                callback?.onResult(-1)
                return@launch
            }
            synchronized(this@LutManager) {
                // Repeated under the lock because two coroutines can both pass the first check;
                // the second to enter re-evaluates against the state the first one left.
                if (!shouldFetch()) {
                    finish(callback, -1)
                    return@launch
                }
                Logger2.info("LUTManager","LUT fetch began")
                inProgress = true
                // The reply is used directly on the next line, so this coroutine holds the lock
                // for the whole request and concurrent refreshes wait here.
                val resp = MessageRequest(get<LUTFetchMessage>()).execute()
                if (resp == null) {
                    finish(callback, -3)
                    return@launch
                } else if (resp is NotFoundResult) {
                    // Remembering the current console version makes isConsoleSupported return
                    // false until the secure preference reports a different version.
                    cachedConsoleVersion = readConsoleVersion()
                    Logger2.info("LUTManager","Is console support for LUT available ? - $cachedConsoleVersion")
                    finish(callback, -2)
                    return@launch
                } else if (resp !is OkResult && resp !is CreatedResult) {
                    Logger2.info("LUTManager","Unintended network response received $resp")
                    finish(callback, -3)
                    return@launch
                }
                // The payload is cast without a check; a null payload falls into the -4 branch
                // below.
                val tokenResponse: Response<LUTFetchMessage.LogUploadToken>? =
                    (resp.payload as Response<LUTFetchMessage.LogUploadToken>?)
                // processingState 0 is the only state accepted as success; any other state, or no
                // payload, gives -4 and a PARSE_ERROR report, with the callback told before the
                // report is sent.
                if (tokenResponse == null || tokenResponse.processingState != 0) {
                    Logger2.info("LUTManager","Seems to be an issue with response ${tokenResponse?.processingState}")
                    finish(callback, -4)
                    PreferenceErrorReporter.reportErrors(
                        get<Context>(),
                        PreferenceErrorListener.PreferenceErrorCode.PARSE_ERROR,
                        "Unable to process LUT response"
                    )
                } else {
                    val value = tokenResponse.value
                    if (value != null) {
                        val jsonValue = getGson().toJson(value)
                        // Encrypted with the same device seed that getLogUploadToken uses to
                        // decrypt.
                        tokenStore = jsonValue?.let { AppLogger2.encrypt(it, getDeviceSeed()) }
                        // Stays true only if Gson produced no JSON, so a stored token clears the
                        // flag and stops further fetches until markRefreshNeeded.
                        needsRefresh = jsonValue == null
                        Logger2.info("LUTManager","LUT fetched? - ${!needsRefresh}")
                        finish(callback, 0)
                    } else {
                        finish(callback, -4)
                    }
                }
                // Clears the flag once the response has been handled.
                inProgress = false
            }
        }.apply { Logger2.debug("LUTManager","$this")  }
        // Logged right after the launch, so it runs before the coroutine finishes and does not
        // mean the fetch has ended.
        Logger2.info("LUTManager","LUT refresh request ended")
    }

    /**
     * Console version on which the server reported LUT as unsupported; empty when unknown.
     */
    private var cachedConsoleVersion: String = ""

    /**
     * Also clears the cache once the version has moved on. Example: cached A with current A
     * returns false; current B empties the cache and returns true.
     */
    private fun isConsoleSupported(): Boolean {
        //Skip while the console version that lacked LUT support is still the current one
        if (cachedConsoleVersion.isNotBlank() && cachedConsoleVersion == readConsoleVersion()) {
            Logger2.info("LUTManager","LUT fetch is not supported in $cachedConsoleVersion")
            return false
        }
        cachedConsoleVersion = ""
        return true
    }

    private fun shouldFetch(): Boolean {
        // When KeyGuard.isAllZero reports true for the identity key material, no fetch is made.
        val noData = KeyGuard.isAllZero(get<SDKIdentity>().keyMaterial)
        val dataExist = !noData

        val isTokenExist = getLogUploadToken() != null
        Logger2.info("LUTManager","Is data exist: $dataExist && $isTokenExist, Can proceed $needsRefresh, $cachedConsoleVersion, $inProgress")
        // Fetch only when the token is missing or flagged stale, the console is not known to lack
        // support, isAllZero was false and no fetch is running; short-circuiting means
        // isConsoleSupported runs only if the first part holds.
        return (needsRefresh || !isTokenExist) && isConsoleSupported() && !noData && !inProgress
    }

    private fun readConsoleVersion() = get<SDKContext>().getSecurePreferences().getString("console_version","") ?: ""

    /**
     * Each early exit inside the lock goes through here, so the flag is reset whichever code is
     * reported.
     */
    private fun finish(callback: FetchCallback?, code: Int) {
        inProgress = false
        callback?.onResult(code)
    }
    /**
     * Decodes the seed bytes with the platform default charset; both encrypt and decrypt call
     * this, so the result must stay stable for a stored token to remain readable.
     */
    internal fun getDeviceSeed(): String {
        val seedBytes =
         LanriLorDevice.getSeedValueV2(get<Context>(), OpenSSLWrapper.getAWSeedV2Key())
        return String(seedBytes, Charset.defaultCharset())
    }
    /**
     * Set only inside the lock; it is cleared by finish and again at the end of the locked block.
     */
    private var inProgress = false
}

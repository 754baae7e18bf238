/*
 * Supplies the SDK's components through the SdkComponents getters, each backed by an object built
 * lazily on first request and reused afterwards. A single Looper is resolved eagerly in the
 * constructor and passed to the token channel, the hardware-backed store and the PIN-change
 * channel, so those three share it. The token manager is built from getHelper(), so the first
 * getTokenManager call also creates the escrow configuration if it does not exist yet. The launch
 * intent comes from the context when it offers one; otherwise it is the splash activity.
 */
package app.pbe.token

import android.content.Context
import android.content.Intent
import android.os.Looper
import app.secure.HwBackedTokenStore
import app.secure.SecureCryptoEngine
import app.secure.TokenController
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.StringTables
import app.loader.TextCodec
import auth.core.SdkComponents
import auth.core.SdkSession
import auth.core.TokenManager
import auth.core.TokenStatus
import com.lanrilor.keymanagement.unifiedpin.escrow.DefaultEscrowKeyManager
import com.lanrilor.login.ui.activity.SDKSplashActivity
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import java.lang.reflect.InvocationTargetException

class SdkComponentImpl(private val context: Context) : SdkComponents {

    private val keyManager by lazy { DefaultEscrowKeyManager(context) }
    private val sessionHolder by lazy { PbeTokenChannel(context, looper, getHelper()) as TokenManager }
    private val pinAuthenticator by lazy { SecureCryptoEngine(context) as TokenController }
    private val escrowConfig by lazy { HwBackedTokenStore.obtain(context, looper) }
    private val escrowSession by lazy { UnifiedPinChangeChannel(context, looper) }
    private val deviceRepo by lazy { NotificationScheduler(context) }

    // The looper comes from a reflective static call; an exception thrown by the call itself is rethrown unwrapped.
    private val looper: Looper = try {
        // Both the class name and the method name are decoded at runtime. The method is invoked
        // with a null receiver and no arguments, so it must be static and take no parameters.
        val method = Class.forName(StringTables.tripleKeyDecode("", (KeyCache.getCachedValue() xor 0x4de0).toShort()))
            .getDeclaredMethod(TextCodec.decode("", (EntropyGenerator.nextInt() xor 0xffffe0cf.toInt()).toShort(), (EntropyGenerator.nextInt() xor 0xffffb699.toInt()).toShort()))
        method.isAccessible = true
        method.invoke(null) as Looper
    } catch (e: InvocationTargetException) {
        // If the wrapped cause is null, the !! turns this into a NullPointerException instead.
        throw e.cause!!
    }

override fun getLaunchIntent(): Intent {
    // Only an AppSettingsSource context is asked for an intent; a null launchIntent from it also
    // falls through to the splash default.
    return (if (context is AwSdkContextImpl.AppSettingsSource) context.launchIntent else null)
        ?: Intent(context, SDKSplashActivity::class.java)
}
    override fun getHelper() = escrowConfig

    override fun getStatusSource(): TokenController = pinAuthenticator

    override fun getSession(): SdkSession = escrowSession

    override fun getSettings() = keyManager

    override fun getTokenStatus(): TokenStatus = deviceRepo

    override fun getTokenManager(): TokenManager = sessionHolder
}

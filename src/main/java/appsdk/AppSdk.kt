package appsdk

import android.content.Context
import android.content.Intent
import app.anchor.events.AnchorHostListener
import app.clipboard.ClipboardPolicy
import app.crypto.EncryptedKeyStore
import app.di2.SdkApplication
import app.unenroll.HmacRefreshObserver
import auth.core.SdkComponents
import app.certs.RenewalListener
import beacon2.BeaconFactory
import branding.BrandingHost
import app.identity.Channel
import app.secure.TokenController
import auth.core.TokenManager as TokenChannel
import beacon.BeaconListener
import branding.BrandingLoader
import com.lanrilor.bizlib.command.CommandFactory
import sdk.command.CommandProcessor
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.configuration.SettingsProcessor
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.storage.PreferenceErrorListener
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.function.FunctionFactory
import app.secure.TokenStorage
import app.secure.TokenManager
import auth.core.SdkSettings
import java.security.cert.X509Certificate
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * What the SDK asks of the app's Application (AWApplication implements it and hands each call to
 * SdkApplicationDelegate). The flags come through FlagsProvider, which the delegate casts the
 * Application to.
 */
interface AppSdk : SdkApplication, SdkComponents, PreferenceErrorListener, BeaconFactory, BrandingHost, RenewalListener,
    HmacRefreshObserver {
    fun emitEvent(eventId: String, eventData: Number): Future<Boolean>
    fun emitEvent(eventId: String, eventData: String, isJSON: Boolean): Future<Boolean>
    fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean>
    fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean>
    override fun getEncryptedKeyStore(): EncryptedKeyStore
    fun getPriority(): Int
    fun chameleonContextCreate(app: Context)
    fun evaluateScript(script: String): Future<*>
    fun hasEvent(eventId: String): Future<Boolean>
    fun loadModule(libName: String): Boolean
    fun registerAsyncFunction(name: String, factory: FunctionFactory)
    fun registerFunction(name: String, factory: FunctionFactory)
    fun setResourcePathMapping(prefix: String, path: String): Future<Boolean>
    fun setStoragePathMapping(prefix: String, path: String): Future<Boolean>
    fun startChameleonContext(config: Configuration): Future<*>
    @Throws(InterruptedException::class, ExecutionException::class)
    fun stopChameleonContext()

    // Supplied by the app's own Application class.
    fun getNotation(): String
    fun getPrivacyPolicyUrl(): String
    fun getHomeActivityIntent(): Intent
    override fun getLaunchIntent(): Intent?
    @Throws(java.io.IOException::class, IllegalAccessException::class)
    fun getLogContent(): String
    fun isApplicationSupported(): Boolean
    fun getNotificationIcon(): Int
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun onApplicationCreate()
    fun onPreferenceErrorBreadcrumb(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
}

package appsdk

import android.content.Context
import android.content.Intent
import app.anchor.events.AnchorHostListener
import app.clipboard.ClipboardPolicy
import app.crypto.EncryptedKeyStore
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
import policy.PolicyConfig
import repository.DataRepository
import app.secure.TokenManager
import auth.core.SdkSettings
import token.TokenFactory
import java.security.cert.X509Certificate
import java.util.concurrent.Future

/**
 * What the SDK asks of the app's Application (AWApplication implements it and hands each call to
 * SdkApplicationDelegate). The flags come through FlagsProvider, which the delegate casts the
 * Application to.
 */
interface AppSdk : FlagsProvider {
    fun emitEvent(eventId: String, eventData: Number): Future<Boolean>
    fun emitEvent(eventId: String, eventData: String, isJSON: Boolean): Future<Boolean>
    fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean>
    fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean>
    fun postNotification(message: String)
    fun initFeatureModule()
    fun getAppIdentifier(): String
    fun getSdkFlavor(): Int
    fun getNotificationIntent(): Intent
    fun getPinChangeManager(): TokenController
    fun getSecondaryPackage(): String
    fun getSettingsProcessor(): SettingsProcessor
    fun getLicenseInfo(): TokenManager
    fun getBlankSetting(): String
    fun verifyAppAndInitialize()
    fun setupLogging()
    fun isFeatureEnabled(): Boolean
    fun needsEnrollment(): Boolean
    fun getBuildId(): String
    fun getChannel(channelIdentifer: String): Channel?
    fun unregisterChannel(channelIdentifier: String?)
    fun isChannelReady(): Boolean
    fun onPreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
    fun onStartupComplete()
    fun createSettings(tokens: Map<*, *>?): SdkSettings
    fun onSecurePreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
    fun onConfigurationChanged(keySet: MutableSet<String>?)
    fun getEncryptedKeyStore(): EncryptedKeyStore
    fun isTestMode(): Boolean
    fun registerChannel(channelIdentifier: String, channel: Channel?)
    fun getDeferredModules(chainCallBack: AwSdkContextImpl.KeyStoreCallback?): List<*>
    fun getPriority(): Int
    fun chameleonContextCreate(app: Context)
    fun getLongIntervalMs(): Int
    fun getAppContext(): Context
    fun evaluateScript(script: String): Future<*>
    fun isDebugMode(): Boolean
    fun onAliasBackup(host: String, certificateState: Int, certExpTime: Long)
    fun getAppHmac(): ByteArray
    fun getDeviceServiceUri(): ServerUrl
    fun getPassword(): ByteArray
    fun getRepository(): DataRepository
    fun createCommandProcessor(): CommandProcessor
    fun hasEvent(eventId: String): Future<Boolean>
    fun getShortIntervalMs(): Int
    fun getEventHandler(): AnchorHostListener?
    fun loadModule(libName: String): Boolean
    fun getClipboardHelper(): ClipboardPolicy
    fun getEscrowKeyManager2(): EscrowKeyManager
    fun getSplashIntent(): Intent?
    fun removeChannel(channelIdentifier: String)
    fun getTokenFactory2(): TokenFactory
    fun registerAsyncFunction(name: String, factory: FunctionFactory)
    fun registerFunction(name: String, factory: FunctionFactory)
    fun createCommandFactory(): CommandFactory
    fun setResourcePathMapping(prefix: String, path: String): Future<Boolean>
    fun setStoragePathMapping(prefix: String, path: String): Future<Boolean>
    fun showSSLWarning(): Boolean
    fun startChameleonContext(config: Configuration): Future<*>
    fun stopChameleonContext()
    fun getIdentifier(): String
    fun getTokenChannel2(): TokenChannel?
    fun getTokenStorage2(): TokenStorage
    fun getBrandingLoader(): BrandingLoader
    fun getHeartbeatIntervalMs(): Int
    fun getAnalyticsSink(): BeaconListener?
    fun createPolicyConfig(): PolicyConfig

    // Supplied by the app's own Application class.
    fun getNotation(): String
    fun getPrivacyPolicyUrl(): String
    fun getHomeActivityIntent(): Intent
    fun getMainActivityIntent(): Intent
    fun getLaunchIntent(): Intent?
    @Throws(java.io.IOException::class, IllegalAccessException::class)
    fun getLogContent(): String
    fun isApplicationSupported(): Boolean
    fun getNotificationIcon(): Int
    fun getThemeMode(): Int
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun onApplicationCreate()
    fun onPreferenceErrorBreadcrumb(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
    fun onSSLPinningRequestFailure(host: String, certificate: X509Certificate?)
    fun onSSLPinningValidationFailure(host: String, certificate: X509Certificate?)
    fun getAnchorHostListener(): AnchorHostListener?
}

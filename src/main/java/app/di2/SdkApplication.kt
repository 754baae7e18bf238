package app.di2

import android.content.Context
import android.content.Intent
import app.anchor.events.AnchorHostListener
import app.anchor.events.AnchorHostProvider
import app.clipboard.ClipboardPolicy
import app.crypto.EncryptedKeyStore
import app.identity.Channel
import app.identity.ChannelRegistry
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
import com.lanrilor.solleno.SSLPinningContext
import com.lanrilor.storage.PreferenceErrorListener
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.function.FunctionFactory
import app.secure.TokenStorage
import auth.core.SdkSession
import beacon2.BeaconEntity
import repository.DataRepository
import app.secure.TokenManager
import auth.core.SdkSettings
import java.security.cert.X509Certificate
import java.util.concurrent.Future

/**
 * What the SDK asks of the app's Application: SdkApplicationDelegate answers it for AWApplication,
 * which hands each call on, and the SDK reads it from the Application (isDebugMode, needsEnrollment,
 * getThemeMode, ...). AppSdk adds what only the app itself supplies.
 */
interface SdkApplication : FlagsProvider, ChannelRegistry, AwSdkContextImpl.PasswordHolder, SSLPinningContext, AnchorHostProvider {
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun postNotification(message: String)
    fun initFeatureModule()
    fun getAppIdentifier(): String
    fun getSdkFlavor(): Int
    fun getNotificationIntent(): Intent
    fun getPinChangeManager(): TokenController
    fun getSecondaryPackage(): String?
    fun getSettingsProcessor(): SettingsProcessor
    fun getLicenseInfo(): TokenManager
    fun getBlankSetting(): String
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun verifyAppAndInitialize()
    fun setupLogging()
    fun isFeatureEnabled(): Boolean
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun needsEnrollment(): Boolean
    fun getBuildId(): String
    override fun getChannel(channelIdentifer: String): Channel?
    override fun closeChannel(channelIdentifier: String?)
    override fun hasChannels(): Boolean
    fun onPreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    fun onStartupComplete()
    fun createSettings(tokens: Map<String, String>?): BeaconEntity
    fun onSecurePreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String)
    fun onConfigurationChanged(keySet: MutableSet<String>?)
    fun isTestMode(): Boolean
    override fun putChannel(channelIdentifier: String, channel: Channel?)
    fun getDeferredModules(chainCallBack: AwSdkContextImpl.KeyStoreCallback?): List<*>
    fun getRefreshInterval(): Long
    fun getAppContext(): Context
    fun isDebugMode(): Boolean
    fun onAliasBackup(host: String, certificateState: Int, certExpTime: Long)
    override fun getAppHmac(): ByteArray
    override fun getDeviceServiceUri(): ServerUrl?
    override fun getPassword(): ByteArray
    override fun getRepository(): DataRepository
    fun createCommandProcessor(): CommandProcessor
    fun getClearedFlag(): Int
    fun getEventHandler(): AnchorHostListener?
    fun getClipboardHelper(): ClipboardPolicy
    fun getEscrowKeyManager2(): EscrowKeyManager
    fun getSplashIntent(): Intent?
    override fun removeChannel(channelIdentifier: String)
    fun getTokenFactory2(): TokenController
    fun createCommandFactory(): CommandFactory
    override fun showSSLWarning(): Boolean
    fun getIdentifier(): String
    fun getTokenChannel2(): TokenChannel?
    fun getTokenStorage2(): TokenStorage
    fun getBrandingLoader(): BrandingLoader
    fun getActiveFlag(): Int
    fun getAnalyticsSink(): BeaconListener?
    fun createPolicyConfig(): SdkSession
    fun getMainActivityIntent(): Intent
    fun getThemeMode(): Int
    override fun onSSLPinningRequestFailure(host: String, certificate: X509Certificate?)
    override fun onSSLPinningValidationFailure(host: String, certificate: X509Certificate?)
    override fun getHostListener(): AnchorHostListener?
}

/*
 * Sets up the SDK for a host Application and answers the SDK's callbacks about it. `initialize`
 * stores the Application and starts the SDK context. When enrollment is needed and the user is not
 * reported locked, it then runs a fixed startup sequence: logging, feature module, activity
 * tracking, hub service, compliance, state processor, configuration listener, network receiver,
 * security provider, theme and app verification. Many platform calls are made by reflection, with
 * class, method and text values built at runtime from encoded text, seed values and a shared key
 * table. The lazy fields and every `getAppContext` call depend on `initialize` having set
 * `application`, and the Koin lookups depend on `attach` having started Koin. All ChameleonContext
 * calls are forwarded to one `ContextDelegate`.
 */
package sdkapp

import android.app.Application
import android.app.Notification
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.os.UserManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.anchor.events.AnchorHostListener
import beacon2.BeaconEntity
import beacon2.MapBeaconEntity
import beacon2.SdkBeaconImpl
import branding.BrandingManager
import app.identity.ChannelManager
import app.identity.ChannelRegistry
import clipboard.SecureClipboardManager
import com.lanrilor.app.TamperCheckerWorker
import com.lanrilor.bizlib.command.CommandFactory
import com.lanrilor.bizlib.command.CommandHost
import com.lanrilor.bizlib.command.DefaultCommandFactory
import sdk.command.DelegatingCommandHandler
import com.lanrilor.core.R
import com.lanrilor.crypto.provider.AWSecurityProvider
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager
import com.lanrilor.log.SDKLogManager
import com.lanrilor.login.OperationalDataInitializer
import com.lanrilor.login.SDKBaseActivity
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.NotificationHelper as NotificationChannelCreator
import com.lanrilor.sdk.configuration.ConfigFlags
import com.lanrilor.sdk.configuration.DefaultSettingsProcessor
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.configuration.SettingsProcessor
import com.lanrilor.sdk.configuration.SettingsReader
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import app.crypto.EncryptedKeyStore
import com.lanrilor.sdk.context.SDKStateManager
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility
import com.lanrilor.storage.PreferenceErrorListener
import com.lanrilor.util.NetworkChangeReceiver
import com.ws1.chameleon.ChameleonContext
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.ContextDelegate
import com.ws1.chameleon.function.FunctionFactory
import app.util.ComplianceManager
import task.queue.BackgroundTasks
import debug.DebugMode
import app.clipboard.ClipboardPolicy
import app.clipboard.ClipboardEditHandler
import feature.FeatureModuleGate
import feature.FeatureModuleManager
import java.lang.reflect.InvocationTargetException
import java.security.Security
import java.security.cert.X509Certificate
import java.util.concurrent.Future
import app.keychain.KeyChainSdkContext
import app.logging2.LevelLogFilter
import app.logging2.LogProviderHolder
import app.logging2.MetaInfoReporter
import app.logging2.SettingsLogInfoProvider
import app.logging2.TimestampLogFormatter
import app.io.RollingFileAggregator
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import keys.AWKeyUtils
import app.pbe.token.SdkComponentImpl
import repository.DataRepository
import app.identity.Channel
import app.secure.TokenController
import app.secure.TokenManager
import beacon.BeaconListener
import branding.BrandingLoader
import sdk.command.CommandProcessor
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import sdkstate.SdkStateProcessor
import app.di2.KoinSetup
import appsdk.AppSdk
import app.di2.SdkApplication
import app.util.ActivityTracker
import app.util.IsolatedUidCheck
import app.util.Logger2 as Logger
import sdkutil.NetworkAccessHelper
import app.util.NotificationHelper
import app.state.HubService
import auth.core.SdkSession
import auth.core.TokenStatus
import app.browser.util2.StartupTasks
import textcipher.AlphaDecoder
import textcipher.AlphaSeed
import textcipher.BetaDecoder
import textcipher.BetaSeed
import textcipher.CodePointCursor
import textcipher.CodePointMapper
import textcipher.DeltaDecoder
import textcipher.DeltaSeed
import textcipher.EpsilonDecoder
import textcipher.EpsilonSeed
import textcipher.EtaDecoder
import textcipher.EtaSeed
import textcipher.GammaDecoder
import textcipher.GammaSeed
import textcipher.IotaDecoder
import textcipher.ThetaDecoder
import textcipher.ThetaSeed
import textcipher.ZetaDecoder
import textcipher.ZetaSeed
import app.secure.TokenStorage
import auth.core.TokenManager as TokenChannel
import auth.core.SdkComponents

/**
 * Default [SdkApplication] implementation that sets up the SDK for the hosting application.
 * Names used for reflective calls are decoded at runtime.
 */
@OptIn(KoinInternalApi::class)
class SdkApplicationDelegate : SdkApplication, KoinComponent, ChameleonContext {
    /**
     * Assigned only by `initialize`. Reading it earlier, directly or through `getAppContext` or
     * any lazy field, throws `UninitializedPropertyAccessException`.
     */
    private lateinit var application: Application
    /**
     * Created only on the full startup path of `initialize`. It stays null when enrollment is not
     * needed or the user is reported locked.
     */
    private var sdkStateProcessor: SdkStateProcessor? = null
    /**
     * Every event, script, module, function-registration and path-mapping call of ChameleonContext
     * is passed unchanged to this single instance.
     */
    private val chameleonDelegate = ContextDelegate()
    /**
     * Built on first use with the application context. All channel get, put, remove, close and has
     * calls below go to this one registry.
     */
    private val channelManager: ChannelRegistry by lazy { ChannelManager(getAppContext()) }
    /**
     * Shared source for the session, status source, settings, helper, token manager and launch
     * intent returned by many getters below. It is created once, on first use.
     */
    private val unifiedPinProvider: SdkComponents by lazy { SdkComponentImpl(getAppContext()) }
    private val brandingManager: BrandingManager by lazy {
        // Built once, on the first `getBrandingLoader` call. Building it also forces
        // `sdkDataModel`, so Koin must already be started.
        BrandingManager(SDKContextHolder.getInstance().getSdkConfiguration(), sdkDataModel, getAppContext(), true)
    }
    private val sdkDataModel: SDKDataModel by lazy {
        // Resolved from the Koin root scope with no qualifier or parameters. It needs `attach` to
        // have run, or the lookup fails on first access.
        getKoin().scopeRegistry.rootScope.get<SDKDataModel>(SDKDataModel::class, null, null)
    }
    /**
     * Taken once from the PIN provider and cached, so `createPolicyConfig` returns the same
     * session object on every call.
     */
    private val sdkSession: SdkSession by lazy { unifiedPinProvider.getSession() }
    /**
     * On first `getClipboardHelper` call, looks up a system service by reflection and passes it
     * through `wrapSystemService`. It then builds a `ClipboardEditHandler` from the secure
     * preferences, the SDK configuration and the resulting `ClipboardManager`.
     */
    private val clipboardPolicy: ClipboardPolicy by lazy {
        val sdkContext = SDKContextHolder.getInstance()
        val context = getAppContext()
        val preferences = sdkContext.getSecurePreferences()
        val settings = sdkContext.getSdkConfiguration()
        val delegate = this
        val serviceContext = delegate.getAppContext()
        // The per-character key comes from `AlphaSeed` XOR a constant, truncated to 16 bits before
        // use.
        val serviceKey = (AlphaSeed.value() xor 0x259).toShort()
        // Holds at most 9 code points. Longer cursor text would throw
        // `ArrayIndexOutOfBoundsException` while filling it.
        val serviceChars = IntArray(9)
        val serviceCursor = CodePointCursor("")
        var serviceLength = 0
        while (serviceCursor.hasNext()) {
            val codePoint = serviceCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Each code point is shifted down, within its mapper's range, by key XOR position. For
            // example, a key of 5 at position 2 lowers the offset by 5 xor 2 = 7.
            serviceChars[serviceLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (serviceKey.toInt() xor serviceLength))
            serviceLength++
        }
        // Only the filled part of the buffer becomes the service name, which is used both as the
        // call argument and as the name given to `wrapSystemService`.
        val serviceName = String(serviceChars, 0, serviceLength)
        val serviceArgs = arrayOf<Any?>(serviceName)
        // The class that owns the lookup method is loaded by a name decoded from two 16-bit seed
        // values.
        val serviceClass = Class.forName(
            AlphaDecoder.decode(
                "",
                (BetaSeed.value() xor 0xffffccdb.toInt()).toShort(),
                (BetaSeed.value() xor 0xffffcc18.toInt()).toShort()
            )
        )
        // The lookup method takes exactly one parameter, whose type is also loaded by a decoded
        // class name.
        val serviceTypes = arrayOf<Class<*>>(Class.forName(IotaDecoder.decode("", (GammaSeed.value() xor 0xffffa58b.toInt()).toShort())))
        val serviceMethod = serviceClass.getMethod(
            BetaDecoder.decode(
                "",
                (DeltaSeed.value() xor 0xffffa9ed.toInt()).toShort(),
                (DeltaSeed.value() xor 0xffffd08e.toInt()).toShort()
            ),
            *serviceTypes
        )
        // Reflective pattern used throughout this file: make the method accessible, invoke it on a
        // context, and rethrow the target's own exception. Because of the `!!`, an
        // `InvocationTargetException` with no cause surfaces as `NullPointerException`.
        val service: Any?
        try {
            serviceMethod.isAccessible = true
            service = serviceMethod.invoke(serviceContext, *serviceArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // When the name equals "clipboard", `wrapSystemService` swaps in the
        // `SecureClipboardManager` singleton. The following cast throws `ClassCastException` if
        // the result is not a `ClipboardManager`.
        val wrapped = delegate.wrapSystemService(serviceName, service)
        val manager = wrapped as ClipboardManager
        ClipboardEditHandler(context, preferences, settings, manager)
    }

    /**
     * Each `emitEvent` overload forwards its arguments unchanged and returns the delegate's
     * `Future`.
     */
    override fun emitEvent(eventId: String, eventData: Number): Future<Boolean> {
        return chameleonDelegate.emitEvent(eventId, eventData)
    }

    override fun emitEvent(eventId: String, eventData: String, synchronous: Boolean): Future<Boolean> {
        return chameleonDelegate.emitEvent(eventId, eventData, synchronous)
    }

    override fun emitEvent(eventId: String, synchronous: Boolean): Future<Boolean> {
        return chameleonDelegate.emitEvent(eventId, synchronous)
    }

    override fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean> {
        return chameleonDelegate.emitEvent(eventId, eventData)
    }

    /**
     * Inserts the SDK provider at position 1, ahead of all others. Per `java.security.Security`,
     * the call returns -1 if a provider with the same name is already installed; `initialize`
     * ignores the result.
     */
    private fun installSecurityProvider(): Int {
        return Security.insertProviderAt(AWSecurityProvider(getAppContext()), 1)
    }

    /** True unless the user's storage is known to be unlocked. */
    private fun isUserLocked(): Boolean {
        // Resolves a service by a decoded name through a reflective one-argument method whose
        // class and parameter type names are built in the two loops below.
        val context = getAppContext()
        val serviceName = GammaDecoder.unmask(
            "",
            (EpsilonSeed.value() xor 0xffff9132.toInt()).toShort(),
            (EpsilonSeed.value() xor 0xffffc6b8.toInt()).toShort()
        )
        val classKey = (ZetaSeed.value() xor 0xffffb967.toInt()).toShort()
        val classChars = IntArray(23)
        val classCursor = CodePointCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // The shift here is twice the key plus the position; for example, key 3 at position 4
            // lowers the offset by 3 + 3 + 4 = 10.
            classChars[classLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (classKey + classKey + classLength))
            classLength++
        }
        val serviceClass = Class.forName(String(classChars, 0, classLength))
        val typeKey = (EpsilonSeed.value() xor 0xffff8278.toInt()).toShort()
        val typeChars = IntArray(16)
        val typeCursor = CodePointCursor("")
        var typeLength = 0
        while (typeCursor.hasNext()) {
            val codePoint = typeCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            val offset = mapper.toOffset(codePoint)
            val table = IotaDecoder.KEY_TABLE
            // The shift is added, not subtracted: the key-table entry at position % table size,
            // XOR (2 × key + position). The table index wraps, so text longer than the table
            // reuses entries.
            typeChars[typeLength] = mapper.fromOffset((table[typeLength % table.size].toInt() xor (typeKey + typeKey + typeLength)) + offset)
            typeLength++
        }
        val serviceTypes = arrayOf<Class<*>>(Class.forName(String(typeChars, 0, typeLength)))
        val serviceArgs = arrayOf<Any?>(serviceName)
        val serviceMethod = serviceClass.getMethod(IotaDecoder.unmask("", (EpsilonSeed.value() xor 0xffffbf64.toInt()).toShort()), *serviceTypes)
        val service: Any?
        try {
            serviceMethod.isAccessible = true
            service = serviceMethod.invoke(context, *serviceArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A null result, or any object that is not a `UserManager`, leaves `manager` null, and the
        // method then reports locked.
        val manager: UserManager? = if (service is UserManager) service else null
        return !(manager != null && manager.isUserUnlocked)
    }

    /**
     * Reads the "CompromisedProtection" string inside the "CompromisedPoliciesV2" bundle of the
     * SDK configuration. A missing configuration, bundle or value leaves the worker unscheduled.
     */
    private fun checkTamperProtection() {
        val settings: SettingsReader? = SDKContextHolder.getInstance().getSdkConfiguration()
        val bundle: BaseBundle? = settings?.getBundle("CompromisedPoliciesV2")
        val protection = bundle?.getString("CompromisedProtection")
        // `parseBoolean` is true only for "true" in any letter case; any other text, such as "1"
        // or "yes", skips scheduling.
        if (protection != null && java.lang.Boolean.parseBoolean(protection)) {
            Logger.info("", "Launching tamper check service!")
            TamperCheckerWorker.schedule(getAppContext())
        }
    }

    /**
     * Builds a high-priority notification whose expanded body is `message`. Its title, short text,
     * channel name and channel description are string resources read through reflective
     * one-int-argument methods on the app context. It creates the channel, then posts the
     * notification under an id taken from the clock.
     */
    override fun postNotification(message: String) {
        val context = getAppContext()
        val channelKey = (EtaSeed.value() xor 0x54d1).toShort()
        // The channel id buffer holds 19 code points. The same channel id is used for the builder
        // and for `createChannel`, so the two stay consistent.
        val channelChars = IntArray(19)
        val channelCursor = CodePointCursor("")
        var channelLength = 0
        while (channelCursor.hasNext()) {
            val codePoint = channelCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            val offset = mapper.toOffset(codePoint)
            val table = IotaDecoder.KEY_TABLE
            // Subtracts the key-table entry at position % table size, XOR (key + position).
            channelChars[channelLength] = mapper.fromOffset(offset - (table[channelLength % table.size].toInt() xor (channelKey + channelLength)))
            channelLength++
        }
        val channelId = String(channelChars, 0, channelLength)
        val builder = NotificationCompat.Builder(context, channelId)
        val titleContext = getAppContext()
        val titleRes = R.string.sdk_notification_primary_text
        val titleClassKey = (EtaSeed.value() xor 0x2dd9).toShort()
        val titleClassStep = (EtaSeed.value() xor 0x6027).toShort()
        val titleClassChars = IntArray(23)
        val titleClassCursor = CodePointCursor("")
        var titleClassLength = 0
        while (titleClassCursor.hasNext()) {
            val codePoint = titleClassCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Two steps are subtracted here: key + position, then a second seed-derived step.
            titleClassChars[titleClassLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (titleClassKey + titleClassLength) - titleClassStep)
            titleClassLength++
        }
        val titleClass = Class.forName(String(titleClassChars, 0, titleClassLength))
        // The primitive `int` class, so `getMethod` matches the signatures that take a resource
        // id; it is reused by the four resource lookups below.
        val intType = Int::class.javaPrimitiveType!!
        val titleTypes = arrayOf<Class<*>>(intType)
        val titleArgs = arrayOf<Any?>(titleRes)
        val titleMethod = titleClass.getMethod(IotaDecoder.unscramble("", (EtaSeed.value() xor 0x3a2d).toShort()), *titleTypes)
        val title: Any?
        try {
            titleMethod.isAccessible = true
            title = titleMethod.invoke(titleContext, *titleArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The title cast allows null. `BigTextStyle` shows the full `message` when the
        // notification is expanded, while the content text stays the short secondary string.
        val styledBuilder = builder.setContentTitle(title as String?).setStyle(NotificationCompat.BigTextStyle().bigText(message))
        val textContext = getAppContext()
        val textRes = R.string.sdk_notification_secondary_text
        val textClassKey = (ZetaSeed.value() xor 0xffffcece.toInt()).toShort()
        val textClassChars = IntArray(23)
        val textClassCursor = CodePointCursor("")
        var textClassLength = 0
        while (textClassCursor.hasNext()) {
            val codePoint = textClassCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            val offset = mapper.toOffset(codePoint)
            val table = IotaDecoder.KEY_TABLE
            // Adds the key-table entry XOR (2 × key + position) to each offset.
            textClassChars[textClassLength] = mapper.fromOffset((table[textClassLength % table.size].toInt() xor (textClassKey + textClassKey + textClassLength)) + offset)
            textClassLength++
        }
        val textClass = Class.forName(String(textClassChars, 0, textClassLength))
        val textTypes = arrayOf<Class<*>>(intType)
        val textArgs = arrayOf<Any?>(textRes)
        val textMethodKey = (EtaSeed.value() xor 0x4f40).toShort()
        val textMethodChars = IntArray(9)
        // Unlike the other cursors in this file, this method name starts from a literal in the
        // code. Its shift is three times the key plus the position.
        val textMethodCursor = CodePointCursor("=<L,NMEKE")
        var textMethodLength = 0
        while (textMethodCursor.hasNext()) {
            val codePoint = textMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            textMethodChars[textMethodLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (textMethodKey + textMethodKey + textMethodKey + textMethodLength))
            textMethodLength++
        }
        val textMethod = textClass.getMethod(String(textMethodChars, 0, textMethodLength), *textTypes)
        val text: Any?
        try {
            textMethod.isAccessible = true
            text = textMethod.invoke(textContext, *textArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // `setPriority(2)` matches `NotificationCompat.PRIORITY_MAX`.
        val finalBuilder = styledBuilder.setContentText(text as String?).setPriority(2)
        // The accent-color helper returns the builder, so `build()` applies everything set so far.
        val notification: Notification = NotificationHelper.applyAccentColor(finalBuilder, getAppContext()).build()
        val channelCreator = NotificationChannelCreator(getAppContext())
        val nameContext = getAppContext()
        val nameRes = R.string.sdk_notification_channel_name
        val nameClassKey = (EpsilonSeed.value() xor 0xffff8eec.toInt()).toShort()
        val nameClassChars = IntArray(23)
        val nameClassCursor = CodePointCursor("")
        var nameClassLength = 0
        while (nameClassCursor.hasNext()) {
            val codePoint = nameClassCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Adds key XOR position to each offset; for example, key 6 at position 3 adds 5.
            nameClassChars[nameClassLength] = mapper.fromOffset((nameClassKey.toInt() xor nameClassLength) + mapper.toOffset(codePoint))
            nameClassLength++
        }
        val nameClass = Class.forName(String(nameClassChars, 0, nameClassLength))
        val nameTypes = arrayOf<Class<*>>(intType)
        val nameArgs = arrayOf<Any?>(nameRes)
        val nameMethodKey = (GammaSeed.value() xor 0xffffa6fc.toInt()).toShort()
        val nameMethodChars = IntArray(9)
        val nameMethodCursor = CodePointCursor("")
        var nameMethodLength = 0
        while (nameMethodCursor.hasNext()) {
            val codePoint = nameMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            nameMethodChars[nameMethodLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (nameMethodKey.toInt() xor nameMethodLength))
            nameMethodLength++
        }
        val nameMethod = nameClass.getMethod(String(nameMethodChars, 0, nameMethodLength), *nameTypes)
        val nameResult: Any?
        try {
            nameMethod.isAccessible = true
            nameResult = nameMethod.invoke(nameContext, *nameArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Non-null cast: a null resource result makes this line throw instead of creating a
        // channel without a name.
        val channelName = nameResult as String
        val descriptionContext = getAppContext()
        val descriptionArgs = arrayOfNulls<Any>(1)
        val descriptionRes = R.string.sdk_notification_channel_description
        val descriptionClass = Class.forName(IotaDecoder.decode("", (AlphaSeed.value() xor 0x19e4).toShort()))
        val descriptionTypes = arrayOf<Class<*>>(intType)
        descriptionArgs[0] = descriptionRes
        val descriptionMethod = descriptionClass.getMethod(
            BetaDecoder.decode(
                "",
                (ZetaSeed.value() xor 0xffff9945.toInt()).toShort(),
                (ZetaSeed.value() xor 0xfffffebe.toInt()).toShort()
            ),
            *descriptionTypes
        )
        val descriptionResult: Any?
        try {
            descriptionMethod.isAccessible = true
            descriptionResult = descriptionMethod.invoke(descriptionContext, *descriptionArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val channelDescription = descriptionResult as String
        // Importance 3 matches `NotificationManager.IMPORTANCE_DEFAULT`. The channel is created
        // before `notify`, so the notification has its channel when it is posted.
        channelCreator.createChannel(channelId, channelName, channelDescription, 3)
        val notificationManager = NotificationManagerCompat.from(getAppContext())
        // The id is the current time in milliseconds modulo `Int.MAX_VALUE`, which fits in a
        // non-negative `Int`. Posts made in different milliseconds get different ids and do not
        // replace each other.
        notificationManager.notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
    }

    /**
     * The gate and manager are both taken from the Koin root scope. When the gate reports
     * disabled, the manager is never resolved.
     */
    override fun initFeatureModule() {
        if (!getKoin().scopeRegistry.rootScope.get<FeatureModuleGate>(FeatureModuleGate::class, null, null).isFeatureModuleEnabled()) {
            Logger.info("", "Feature Module is not enabled, skip initializing feature module")
            return
        }
        getKoin().scopeRegistry.rootScope.get<FeatureModuleManager>(FeatureModuleManager::class, null, null).initializeFeatureModule()
    }

    override fun getBuildId(): String {
        return "21"
    }

    override fun getActiveFlag(): Int {
        return 14400000
    }

    /**
     * The launch intent comes from the unified PIN provider on every call; it is not cached here.
     */
    override fun getNotificationIntent(): Intent {
        return unifiedPinProvider.getLaunchIntent()
    }

    /**
     * Returns the storage of the status source; `getTokenFactory2` and `getPinChangeManager`
     * return that status source itself.
     */
    override fun getTokenStorage2(): TokenStorage {
        return unifiedPinProvider.getStatusSource().getStorage()
    }

    override fun getBlankSetting(): String {
        return ""
    }

    override fun getSettingsProcessor(): SettingsProcessor {
        // A new `DefaultSettingsProcessor` is created on each call.
        return DefaultSettingsProcessor()
    }

    override fun getTokenFactory2(): TokenController {
        return unifiedPinProvider.getStatusSource()
    }

    /**
     * Invokes a zero-argument method, found by reflection, on the app context and returns its
     * result as a non-null `String`. A null result fails the cast.
     */
    override fun getAppIdentifier(): String {
        val context = getAppContext()
        val classKey = (ZetaSeed.value() xor 0xffffd4c3.toInt()).toShort()
        val classChars = IntArray(23)
        val classCursor = CodePointCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val codePoint = classCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Adds twice the key plus the position to each offset.
            classChars[classLength] = mapper.fromOffset(classKey + classKey + classLength + mapper.toOffset(codePoint))
            classLength++
        }
        val contextClass = Class.forName(String(classChars, 0, classLength))
        val parameterTypes = arrayOf<Class<*>>()
        val args = arrayOf<Any?>()
        val method = contextClass.getMethod(
            EtaDecoder.decode(
                "",
                (ThetaSeed.value() xor 0xffffa7b9.toInt()).toShort(),
                (ThetaSeed.value() xor 0xfffff5e6.toInt()).toShort()
            ),
            *parameterTypes
        )
        val result: Any?
        try {
            method.isAccessible = true
            result = method.invoke(context, *args)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return result as String
    }

    /**
     * Reads flags from the Koin-provided Application, which must implement `FlagsProvider` or the
     * cast throws. It then gets a package name and a `PackageManager` by reflection. Operational
     * data is initialized unless the signature check passes and the decoded flag is off or flags
     * are absent.
     */
    override fun verifyAppAndInitialize() {
        val provider = getKoin().scopeRegistry.rootScope.get<Application>(Application::class, null, null)
        val flags: ConfigFlags? = (provider as FlagsProvider).getFlags()
        val packageApplication = getKoin().scopeRegistry.rootScope.get<Application>(Application::class, null, null)
        val nameClass = Class.forName(
            ZetaDecoder.decode(
                "",
                (EtaSeed.value() xor 0x5220).toShort(),
                (EtaSeed.value() xor 0x1780).toShort()
            )
        )
        val nameTypes = arrayOf<Class<*>>()
        val nameArgs = arrayOf<Any?>()
        val nameMethodKey = (BetaSeed.value() xor 0xfffffdd3.toInt()).toShort()
        // Buffer for a method name of at most 14 code points, filled by subtracting the key-table
        // entry XOR (key + position).
        val nameMethodChars = IntArray(14)
        val nameMethodCursor = CodePointCursor("")
        var nameMethodLength = 0
        while (nameMethodCursor.hasNext()) {
            val codePoint = nameMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            val offset = mapper.toOffset(codePoint)
            val table = IotaDecoder.KEY_TABLE
            nameMethodChars[nameMethodLength] = mapper.fromOffset(offset - (table[nameMethodLength % table.size].toInt() xor (nameMethodKey + nameMethodLength)))
            nameMethodLength++
        }
        val nameMethod = nameClass.getMethod(String(nameMethodChars, 0, nameMethodLength), *nameTypes)
        val nameResult: Any?
        try {
            nameMethod.isAccessible = true
            nameResult = nameMethod.invoke(packageApplication, *nameArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageName = nameResult as String
        val managerApplication = getKoin().scopeRegistry.rootScope.get<Application>(Application::class, null, null)
        val managerClassKey = (ZetaSeed.value() xor 0xffff9b50.toInt()).toShort()
        val managerClassChars = IntArray(23)
        val managerClassCursor = CodePointCursor("")
        var managerClassLength = 0
        while (managerClassCursor.hasNext()) {
            val codePoint = managerClassCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Subtracts twice the key plus the position.
            managerClassChars[managerClassLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (managerClassKey + managerClassKey + managerClassLength))
            managerClassLength++
        }
        val managerClass = Class.forName(String(managerClassChars, 0, managerClassLength))
        val managerTypes = arrayOf<Class<*>>()
        val managerArgs = arrayOf<Any?>()
        val managerMethodKey = (EpsilonSeed.value() xor 0xffffb98d.toInt()).toShort()
        val managerMethodChars = IntArray(17)
        val managerMethodCursor = CodePointCursor("")
        var managerMethodLength = 0
        while (managerMethodCursor.hasNext()) {
            val codePoint = managerMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            val offset = mapper.toOffset(codePoint)
            val table = IotaDecoder.KEY_TABLE
            // Adds the key-table entry XOR (2 × key + position), with the table index wrapping.
            managerMethodChars[managerMethodLength] = mapper.fromOffset((table[managerMethodLength % table.size].toInt() xor (managerMethodKey + managerMethodKey + managerMethodLength)) + offset)
            managerMethodLength++
        }
        val managerMethod = managerClass.getMethod(String(managerMethodChars, 0, managerMethodLength), *managerTypes)
        val managerResult: Any?
        try {
            managerMethod.isAccessible = true
            managerResult = managerMethod.invoke(managerApplication, *managerArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageManager = managerResult as PackageManager
        // Traced cases: the check passes and flags are null, so it returns early. The check passes
        // and the flag is enabled, so it initializes. The check fails, so it initializes whatever
        // the flags say.
        if (PackageSignatureCheckUtility.isLanriLorApp(packageName, packageManager) && (flags == null ||
                !flags.isFlagEnabled(
                    DeltaDecoder.decode(
                        "",
                        (ZetaSeed.value() xor 0xffffd2be.toInt()).toShort(),
                        (ZetaSeed.value() xor 0xffffd81f.toInt()).toShort()
                    )
                ))
        ) {
            return
        }
        // The Application is looked up from Koin again rather than reused from the earlier
        // lookups.
        OperationalDataInitializer.initialize(
            getKoin().scopeRegistry.rootScope.get<Application>(Application::class, null, null),
            null
        )
    }

    /**
     * Registers the settings-based log info provider, then installs a pipeline that writes through
     * a rolling file store, a level-4 filter and timestamp formatting. Meta information goes to
     * the application when it is an `AppSdk`, otherwise to a reporter given null.
     */
    override fun setupLogging() {
        LogProviderHolder.INSTANCE.setProvider(SettingsLogInfoProvider.INSTANCE)
        val logManager = SDKLogManager
        val logStore: RollingFileAggregator = logManager.buildLogPipeline(getAppContext())
        val logApplication = application
        // Level 4 matches the level `initialize` passes to `Logger.setLogLevel` on its locked and
        // non-enrollment paths.
        val levelFilter = LevelLogFilter(4)
        val formatter = TimestampLogFormatter()
        val logCallback = application as? AppSdk
        logManager.setUpLogger(logApplication, levelFilter, formatter, logStore, MetaInfoReporter(logCallback))
    }

    override fun isTestMode(): Boolean {
        return false
    }

    override fun needsEnrollment(): Boolean {
        // False inside an isolated UID or a secondary process, so those processes skip the full
        // startup in `initialize`.
        return !IsolatedUidCheck.isIsolatedUid() && !ProcessCheck.isSecondaryProcess(getAppContext())
    }

    override fun getSecondaryPackage(): String? {
        return null
    }

    /**
     * The channel methods below forward directly to the lazy `channelManager`.
     */
    override fun getChannel(channelIdentifer: String): Channel? {
        return channelManager.getChannel(channelIdentifer)
    }

    override fun closeChannel(message: String?) {
        channelManager.closeChannel(message)
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    /**
     * Only the code name is logged; the `errorMessage` values are ignored, as in
     * `onPreferenceError`.
     */
    override fun onSecurePreferenceError(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        Logger.warn("onSDKException: Report from secure preference. code = " + code.name)
    }

    override fun onStartupComplete() {
    }

    /**
     * Each call wraps the given map, which may be null, in a new entity bound to the app context.
     */
    override fun createSettings(map: Map<String, String>?): BeaconEntity {
        return MapBeaconEntity(getAppContext(), map)
    }

    override fun onPreferenceError(code: PreferenceErrorListener.PreferenceErrorCode, vararg errorMessage: String) {
        Logger.warn("onPreferenceError: Report from secure preference. code = " + code.name)
    }

    /**
     * The tamper check is queued on the background on every call, whatever keys changed. A null
     * set triggers only that check.
     */
    override fun onConfigurationChanged(set: MutableSet<String>?) {
        BackgroundTasks.postToBackground { checkTamperProtection() }
        if (set != null) {
            for (key in set) {
                // Matches by substring, so each changed key containing "NetworkAccessV2" triggers
                // its own refresh. Two matching keys refresh twice.
                if (key.contains("NetworkAccessV2")) {
                    NetworkAccessHelper.refresh(getAppContext())
                }
            }
        }
    }

    /**
     * A new beacon listener is returned on each call.
     */
    override fun getAnalyticsSink(): BeaconListener? {
        return SdkBeaconImpl()
    }

    override fun isFeatureEnabled(): Boolean {
        return true
    }

    override fun putChannel(channelIdentifier: String, listener: Channel?) {
        channelManager.putChannel(channelIdentifier, listener)
    }

    /**
     * Ignores `stage` and returns an empty list.
     */
    override fun getDeferredModules(stage: AwSdkContextImpl.KeyStoreCallback?): List<*> {
        return emptyList<Any>()
    }

    override fun getClearedFlag(): Int {
        return 1800000
    }

    override fun chameleonContextCreate(app: Context) {
        chameleonDelegate.chameleonContextCreate(app)
    }

    override fun getRefreshInterval(): Long {
        return 28800000
    }

    /**
     * Starts Koin with the application. This must happen before any Koin lookup, including the one
     * made by the full startup path of `initialize`.
     */
    fun attach(application: Application) {
        KoinSetup.startKoin(application)
    }

    /**
     * Returns the stored Application itself as the context, so it throws if called before
     * `initialize`.
     */
    override fun getAppContext(): Context {
        return application
    }

    /** Clipboard access goes through the SDK's secure clipboard; other services pass through. */
    fun wrapSystemService(name: String, service: Any?): Any? {
        // The secure clipboard is initialized once, with the first service passed in. Later calls
        // return the existing instance and ignore their `service` argument.
        if (name == "clipboard") {
            if (SecureClipboardManager.getInstance() == null) {
                SecureClipboardManager.init(getAppContext(), service as ClipboardManager?, SDKContextHolder.getInstance().getSdkConfiguration())
            }
            return SecureClipboardManager.getInstance()
        }
        // Every name other than "clipboard" gets back exactly the service it passed in.
        return service
    }

    override fun evaluateScript(script: String): Future<Boolean> {
        return chameleonDelegate.evaluateScript(script)
    }

    override fun hasChannels(): Boolean {
        return channelManager.hasChannels()
    }

    override fun onAliasBackup(alias: String, status: Int, timestamp: Long) {
    }

    /**
     * A missing HMAC is reported as an empty array rather than null.
     */
    override fun getAppHmac(): ByteArray {
        val hmac = sdkDataModel.getHmac()
        return hmac ?: ByteArray(0)
    }

    override fun getDeviceServiceUri(): ServerUrl? {
        // A null, empty or whitespace-only "host" preference makes this return null. Otherwise the
        // host is parsed with the second argument false.
        val host = SDKContextHolder.getInstance().getSecurePreferences().getString("host", "")
        if (host != null && !host.isBlank()) {
            return ServerUrl.parse(host, false)
        }
        return null
    }

    /**
     * Returns the `ConfigFlags` from Koin. When the package's signature check fails, it first sets
     * a decoded flag to true on that same object, so callers holding it see the change.
     */
    override fun getFlags(): ConfigFlags {
        val scope = getKoin().scopeRegistry.rootScope
        val flagsClass = ConfigFlags::class
        val flags = scope.get<ConfigFlags>(flagsClass, null, null)
        val nameApplication = application
        val nameClass = Class.forName(
            EpsilonDecoder.decode(
                "",
                (GammaSeed.value() xor 0xffffb185.toInt()).toShort(),
                (GammaSeed.value() xor 0xffff84d3.toInt()).toShort()
            )
        )
        val nameTypes = arrayOf<Class<*>>()
        val nameArgs = arrayOf<Any?>()
        val nameMethodKey = (GammaSeed.value() xor 0xffffb547.toInt()).toShort()
        // Method-name buffer of 14 code points, filled by adding key XOR position to each offset.
        val nameMethodChars = IntArray(14)
        val nameMethodCursor = CodePointCursor("")
        var nameMethodLength = 0
        while (nameMethodCursor.hasNext()) {
            val codePoint = nameMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            nameMethodChars[nameMethodLength] = mapper.fromOffset((nameMethodKey.toInt() xor nameMethodLength) + mapper.toOffset(codePoint))
            nameMethodLength++
        }
        val nameMethod = nameClass.getMethod(String(nameMethodChars, 0, nameMethodLength), *nameTypes)
        val nameResult: Any?
        try {
            nameMethod.isAccessible = true
            nameResult = nameMethod.invoke(nameApplication, *nameArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageName = nameResult as String
        val managerApplication = application
        val managerClass = Class.forName(
            AlphaDecoder.decode(
                "",
                (GammaSeed.value() xor 0xffff9011.toInt()).toShort(),
                (GammaSeed.value() xor 0xffff92b0.toInt()).toShort()
            )
        )
        val managerTypes = arrayOf<Class<*>>()
        val managerArgs = arrayOf<Any?>()
        val managerMethod = managerClass.getMethod(IotaDecoder.decode("", (ZetaSeed.value() xor 0xffffa988.toInt()).toShort()), *managerTypes)
        val managerResult: Any?
        try {
            managerMethod.isAccessible = true
            managerResult = managerMethod.invoke(managerApplication, *managerArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        val packageManager = managerResult as PackageManager
        // Only a failed signature check changes the flags; a passing check returns them as Koin
        // supplied them.
        if (!PackageSignatureCheckUtility.isLanriLorApp(packageName, packageManager)) {
            val enabled = true
            val flagKey = (ZetaSeed.value() xor 0xffffeb48.toInt()).toShort()
            val flagStep = (ZetaSeed.value() xor 0xffffe4d2.toInt()).toShort()
            val flagChars = IntArray(15)
            val flagCursor = CodePointCursor("")
            var flagLength = 0
            while (flagCursor.hasNext()) {
                val codePoint = flagCursor.next()
                val mapper = CodePointMapper.of(codePoint)
                val offset = mapper.toOffset(codePoint)
                val table = IotaDecoder.KEY_TABLE
                // The position is multiplied by a second seed-derived step. For example, key 2,
                // step 3 and position 4 give 2 + 2 + 12 = 16, which is XORed with the key-table
                // entry.
                flagChars[flagLength] = mapper.fromOffset((table[flagLength % table.size].toInt() xor (flagKey + flagKey + flagLength * flagStep)) + offset)
                flagLength++
            }
            flags.setFlag(String(flagChars, 0, flagLength), enabled)
        }
        return flags
    }

    override fun getPassword(): ByteArray {
        // The unique UID string converted to bytes with Kotlin's default UTF-8 charset.
        return AWKeyUtils.getAwUniqueUidV2(getAppContext()).toByteArray()
    }

    override fun getRepository(): DataRepository {
        return getKoin().scopeRegistry.rootScope.get<DataRepository>(DataRepository::class, null, null)
    }

    /**
     * A new processor is created on each call with the app context.
     */
    override fun createCommandProcessor(): CommandProcessor {
        val context = getAppContext()
        return CommandProcessor(context)
    }

    override fun hasEvent(eventId: String): Future<Boolean> {
        return chameleonDelegate.hasEvent(eventId)
    }

    /**
     * 1 matches `AppCompatDelegate.MODE_NIGHT_NO`; `initialize` passes the host's value to
     * `setDefaultNightMode`.
     */
    override fun getThemeMode(): Int {
        return 1
    }

    /** The unified PIN provider's token status (the application's SdkComponents.getTokenStatus). */
    fun getTokenStatus(): TokenStatus {
        return unifiedPinProvider.getTokenStatus()
    }

    /** The SDK context's key store. */
    fun getEncryptedKeyStore(): EncryptedKeyStore {
        return SDKContextHolder.getInstance().getKeyProvider()
    }

    override fun getEventHandler(): AnchorHostListener? {
        // Throws for any host that does not override it, while `getHostListener` returns null.
        throw RuntimeException("getEventHandler method has to be implemented in the application class")
    }

    override fun loadModule(libName: String): Boolean {
        return chameleonDelegate.loadModule(libName)
    }

    override fun getPinChangeManager(): TokenController {
        return unifiedPinProvider.getStatusSource()
    }

    /**
     * Returns the provider's settings object as the escrow key manager.
     */
    override fun getEscrowKeyManager2(): EscrowKeyManager {
        return unifiedPinProvider.getSettings()
    }

    /**
     * Order matters: store the application, set the context factory, start the SDK context, then
     * init debug mode. All later steps depend on `application` and the started context.
     */
    fun initialize(application: Application) {
        this.application = application
        // The factory is set before `getInstance` is called on the next line.
        SDKContextHolder.setFactory(KeyChainSdkContext.KeyChainSdkContextFactory())
        val sdkContext = SDKContextHolder.getInstance()
        val contextClass = Class.forName(ZetaDecoder.unmask("", (EpsilonSeed.value() xor 0xffff8891.toInt()).toShort()))
        val contextTypes = arrayOf<Class<*>>()
        val contextArgs = arrayOf<Any?>()
        val contextMethodKey = (ThetaSeed.value() xor 0xffffde46.toInt()).toShort()
        val contextMethodChars = IntArray(21)
        val contextMethodCursor = CodePointCursor("")
        var contextMethodLength = 0
        while (contextMethodCursor.hasNext()) {
            val codePoint = contextMethodCursor.next()
            val mapper = CodePointMapper.of(codePoint)
            // Method-name buffer of 21 code points, filled by subtracting key XOR position from
            // each offset.
            contextMethodChars[contextMethodLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (contextMethodKey.toInt() xor contextMethodLength))
            contextMethodLength++
        }
        val contextMethod = contextClass.getMethod(String(contextMethodChars, 0, contextMethodLength), *contextTypes)
        val contextResult: Any?
        try {
            contextMethod.isAccessible = true
            contextResult = contextMethod.invoke(application, *contextArgs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The context produced by the reflective zero-argument call on the application is what the
        // SDK context starts with; the cast allows null.
        sdkContext.startup(contextResult as Context?)
        DebugMode.init(getAppContext())
        // The host Application must implement `SdkApplication` or this cast throws. The startup
        // calls below go to the host's implementation, which may override this class's.
        val sdkApplication = application as SdkApplication
        if (sdkApplication.needsEnrollment()) {
            // When locked, the method sets log level 4, logs a decoded message under the decoded
            // tag, and returns. None of the remaining startup runs, including logging setup and
            // the listener.
            val locked = isUserLocked()
            val tag = AlphaDecoder.decode(
                "",
                (ZetaSeed.value() xor 0xffffe4ee.toInt()).toShort(),
                (ZetaSeed.value() xor 0xfffff9fe.toInt()).toShort()
            )
            if (locked) {
                Logger.setLogLevel(4)
                val lockedKey = (ZetaSeed.value() xor 0xffffe2c7.toInt()).toShort()
                // Holds up to 49 code points, each shifted down by key + position.
                val lockedChars = IntArray(49)
                val lockedCursor = CodePointCursor("")
                var lockedLength = 0
                while (lockedCursor.hasNext()) {
                    val codePoint = lockedCursor.next()
                    val mapper = CodePointMapper.of(codePoint)
                    lockedChars[lockedLength] = mapper.fromOffset(mapper.toOffset(codePoint) - (lockedKey + lockedLength))
                    lockedLength++
                }
                Logger.info(tag, String(lockedChars, 0, lockedLength))
                return
            }
            // Logging is set up first so that the feature module and later steps log through the
            // configured pipeline.
            sdkApplication.setupLogging()
            sdkApplication.initFeatureModule()
            Logger.debug(
                tag,
                BetaDecoder.decode(
                    "",
                    (BetaSeed.value() xor 0xffffdee5.toInt()).toShort(),
                    (BetaSeed.value() xor 0xffff8c86.toInt()).toShort()
                )
            )
            // Activity tracking is registered on the application before the hub service,
            // compliance and startup tasks start.
            getKoin().scopeRegistry.rootScope.get<ActivityTracker>(ActivityTracker::class, null, null).register(application)
            HubService.getInstance().start()
            // Compliance starts only when the data model enables it; this also forces the lazy
            // `sdkDataModel`.
            if (sdkDataModel.isComplianceEnabled()) {
                ComplianceManager.startCompliance()
            }
            StartupTasks.runStartup()
            val stateContext = getAppContext()
            val stateManager: SDKStateManager = SDKContextHolder.getInstance().getStateManager()
            val model = sdkDataModel
            sdkStateProcessor = SdkStateProcessor(stateContext, stateManager, model)
            // Every configuration change reaches `onConfigurationChanged`, with the listener's
            // keys cast to a mutable set of strings.
            SDKContextHolder.getInstance().getSdkConfiguration().addListener { keys ->
                @Suppress("UNCHECKED_CAST")
                onConfigurationChanged(keys as MutableSet<String>?)
            }
            val receiverContext = getAppContext()
            val receiver = NetworkChangeReceiver()
            val actionKey = (ThetaSeed.value() xor 0xfffffe53.toInt()).toShort()
            val actionStep = (ThetaSeed.value() xor 0xffffb11f.toInt()).toShort()
            // The action buffer holds 36 code points. Each is offset by the key-table entry XOR (2
            // × key + position × step).
            val actionChars = IntArray(36)
            val actionCursor = CodePointCursor("")
            var actionLength = 0
            while (actionCursor.hasNext()) {
                val codePoint = actionCursor.next()
                val mapper = CodePointMapper.of(codePoint)
                val offset = mapper.toOffset(codePoint)
                val table = IotaDecoder.KEY_TABLE
                actionChars[actionLength] = mapper.fromOffset((table[actionLength % table.size].toInt() xor (actionKey + actionKey + actionLength * actionStep)) + offset)
                actionLength++
            }
            // Argument array for the reflective two-parameter registration: the receiver, then an
            // `IntentFilter` for the decoded action.
            val registerArgs = arrayOfNulls<Any>(2)
            registerArgs[0] = receiver
            val action = String(actionChars, 0, actionLength)
            registerArgs[1] = IntentFilter(action)
            val registerClass = Class.forName(ThetaDecoder.unmask("", (EpsilonSeed.value() xor 0xffffcc11.toInt()).toShort()))
            val registerTypes = arrayOf<Class<*>>(
                Class.forName(
                    EtaDecoder.decode(
                        "",
                        (AlphaSeed.value() xor 0x2c39).toShort(),
                        (AlphaSeed.value() xor 0xd3b).toShort()
                    )
                ),
                Class.forName(ThetaDecoder.decode("", (AlphaSeed.value() xor 0x5ffe).toShort()))
            )
            val registerMethod = registerClass.getMethod(GammaDecoder.unscramble("", (BetaSeed.value() xor 0xffff909c.toInt()).toShort()), *registerTypes)
            try {
                registerMethod.isAccessible = true
                registerMethod.invoke(receiverContext, *registerArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The security provider is installed after receiver registration, and its insert
            // result is ignored.
            installSecurityProvider()
            AppCompatDelegate.setDefaultNightMode(sdkApplication.getThemeMode())
            // Verification and operational-data setup run before the host is told that startup has
            // completed.
            sdkApplication.verifyAppAndInitialize()
            sdkApplication.onStartupComplete()
            return
        }
        // The non-enrollment path lowers logging to level 4 only outside debug mode. The locked
        // path sets it regardless of debug mode.
        if (!DebugMode.isEnabled()) {
            Logger.setLogLevel(4)
        }
    }

    override fun getSplashIntent(): Intent? {
        return null
    }

    /**
     * This and the next two overrides throw until the host application overrides them.
     */
    override fun onSSLPinningRequestFailure(host: String, certificate: X509Certificate?) {
        throw RuntimeException("onSSLPinningRequestFailure(host, serverCACert) method has to be implemented in the application class")
    }

    override fun onSSLPinningValidationFailure(host: String, certificate: X509Certificate?) {
        throw RuntimeException("onSSLPinningValidationFailure(host, serverCACert) method has to be implemented in the application class")
    }

    override fun getMainActivityIntent(): Intent {
        throw RuntimeException("getMainActivityIntent() method has to be implemented in the application class")
    }

    override fun removeChannel(channelIdentifier: String) {
        channelManager.removeChannel(channelIdentifier)
    }

    /**
     * The first call runs the reflective clipboard lookup in the lazy initializer; later calls
     * return the cached handler.
     */
    override fun getClipboardHelper(): ClipboardPolicy {
        return clipboardPolicy
    }

    override fun registerAsyncFunction(name: String, factory: FunctionFactory) {
        chameleonDelegate.registerAsyncFunction(name, factory)
    }

    override fun registerFunction(name: String, factory: FunctionFactory) {
        chameleonDelegate.registerFunction(name, factory)
    }

    override fun createCommandFactory(): CommandFactory {
        // A new default command factory is returned on each call.
        return DefaultCommandFactory()
    }

    override fun setResourcePathMapping(prefix: String, path: String): Future<Boolean> {
        return chameleonDelegate.setResourcePathMapping(prefix, path)
    }

    override fun setStoragePathMapping(prefix: String, path: String): Future<Boolean> {
        return chameleonDelegate.setStoragePathMapping(prefix, path)
    }

    override fun showSSLWarning(): Boolean {
        val tracker = ActivityTracker.instance
        val activity = tracker.getCurrentActivity()
        // True only when the app is in the foreground, the current activity is an
        // `SDKBaseActivity`, and the Koin-provided `SDKContext` state is not IDLE. A null activity
        // gives false.
        return tracker.isInForeground() && (activity as? SDKBaseActivity) != null &&
            getKoin().scopeRegistry.rootScope.get<SDKContext>(SDKContext::class, null, null).getState() != SDKContext.State.IDLE
    }

    override fun startChameleonContext(config: Configuration): Future<Boolean> {
        return chameleonDelegate.startChameleonContext(config)
    }

    override fun stopChameleonContext() {
        chameleonDelegate.stopChameleonContext()
    }

    override fun getIdentifier(): String {
        return "1"
    }

    override fun getHostListener(): AnchorHostListener? {
        return null
    }

    /**
     * Returns the provider's helper object.
     */
    override fun getLicenseInfo(): TokenManager {
        return unifiedPinProvider.getHelper()
    }

    override fun createPolicyConfig(): SdkSession {
        return sdkSession
    }

    override fun getSdkFlavor(): Int {
        // Returns a style resource id, not a flavor code.
        return R.style.SdkTheme
    }

    override fun getBrandingLoader(): BrandingLoader {
        return brandingManager
    }

    override fun getTokenChannel2(): TokenChannel? {
        // Returns the provider's token manager, which this signature allows to be null.
        return unifiedPinProvider.getTokenManager()
    }
}

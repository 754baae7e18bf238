/*
 * Starts and restarts Koin for the app and supplies the definition objects its module uses to
 * build dependencies. KoinSetup.startKoin stores the Application in both its own property and the
 * top-level one. It starts Koin only while no KoinApplication is held, and then loads the app
 * module. initKoin stops Koin and clears that reference, so the next start builds a new context.
 * Each object in AppModuleDefinition builds one type from bindings resolved through the Scope or
 * from values the caller passes by position; resolve and get query the global context.
 */
package app.di2

import android.app.Application
import android.content.Context
import certificate.CertificateModule
import com.lanrilor.solleno.CertificatePinValidator
import com.lanrilor.solleno.PinStore
import com.lanrilor.solleno.PinnedKeyStore
import com.lanrilor.ixraria.ReportDeviceInfoMessage
import com.lanrilor.log.lut.LUTFetchMessage
import com.lanrilor.log.multipart.LogTransactionRequest
import com.lanrilor.log.multipart.LogUploadRequest
import com.lanrilor.login.Credentials2
import com.lanrilor.login.ui.settings.message.UnEnrollConsoleMessage
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.MDMStatusV2Message
import com.lanrilor.sdk.certificate.CertificateStore
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdkprofile.ProfileLoader
import com.lanrilor.sdkprofile.ProfileQuery
import com.lanrilor.sdkprofile.ProfileRepository
import com.lanrilor.sdkprofile.ProfileRemoteSource
import com.lanrilor.sdkprofile.internals.UEMProfileDataSource
import com.lanrilor.storage.CertificateSchema
import com.lanrilor.storage.SecureChannel
import com.ws1.hubservices.HubService
import com.ws1.hubservices.TokenStore
import com.ws1.hubservices.uem.DefaultTokenStorageProvider
import com.ws1.hubservices.uem.SDKHttpClientMessageBuilder
import com.ws1.wha.ActivityLifecycleDelegate
import com.ws1.wha.UIProviderImpl
import com.ws1.wha.WorkHourAccess
import com.ws1.wha.authorize.VIDMAuthenticationService
import com.ws1.wha.ui.UIProvider
import app.crypto.KeyStoreManager
import app.hubclient.HttpMessageBuilder
import app.login.check.ServerAddressTask
import app.login.check.ValidateCredentialsTask
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import org.koin.dsl.module
import kotlinx.coroutines.CoroutineDispatcher
import app.util.Logger2
import app.settings2.MiscSchemaStatements
import app.util.DeviceStateMonitor

/**
 * Read by ApplicationContextDefinition and assigned by KoinSetup.startKoin. Resolving Context
 * before that call throws UninitializedPropertyAccessException.
 */
lateinit var application: Application

/**
 * Keeps the application reference, the logger used for Koin messages and the app module,
 * and starts Koin with them.
 */
object KoinSetup {

    /**
     * Holds the KoinApplication from the first start. While it is non-null, startKoin skips Koin's
     * startKoin and only loads the app module again.
     */
    private var koinApp: KoinApplication? = null

    /**
     * The setter is private, so within this object only startKoin assigns it. initKoin reads it
     * and throws if startKoin has never run.
     */
    @JvmStatic
    lateinit var application: Application
        private set

    // Forwards Koin log messages to the app logger.
    val logger: Logger = object : Logger() {
        // Koin's ERROR, WARNING and DEBUG levels map to the matching Logger2 call. Every other
        // level, INFO included, goes to Logger2.info.
        override fun display(level: Level, msg: String) {
            when (level) {
                Level.ERROR -> Logger2.error("", msg)
                Level.WARNING -> Logger2.warn("", msg)
                Level.DEBUG -> Logger2.debug("", msg)
                else -> Logger2.info("", msg)
            }
        }
    }

    /** Stops Koin and starts it again with the stored application. */
    @JvmStatic
    fun initKoin() {
        // stopKoin closes the global context, and koinApp must be cleared next. Otherwise
        // startKoin would see a non-null value and skip starting Koin again.
        stopKoin()
        koinApp = null
        startKoin(application)
    }

    /**
     * Can be called repeatedly. Koin is started only when koinApp is null, but loadKoinModules
     * runs on every call, so a second call without initKoin loads appModule into the running
     * context again.
     */
    fun startKoin(application : Application) {
        // Both application properties are set before Koin starts, because
        // ApplicationContextDefinition reads the top-level one whenever Context is resolved.
        this.application = application
        app.di2.application = application
        if (koinApp == null) {
            koinApp = org.koin.core.context.startKoin(KoinModuleInitializer)
        }
        loadKoinModules(appModule)
    }

    /**
     * Built once when KoinSetup is initialized, so every startKoin call loads this same Module
     * instance.
     */
    private val appModule =
        module(moduleDeclaration = AppModule.AppModuleDefinition)


    /**
     * Looks up a binding by Java class for callers that cannot use reified generics.
     * GlobalContext.get() throws IllegalStateException if Koin has not been started.
     */
    @JvmStatic
    fun resolve(clazz: Class<*>): Any? = GlobalContext.get().get<Any?>(clazz.kotlin)

    /**
     * Typed form of resolve: T is taken from the Class argument, so callers get a non-null T
     * without casting.
     */
    @JvmStatic
    fun <T : Any> get(clazz: Class<T>): T = GlobalContext.get().get(clazz.kotlin)
}

/**
 * Each nested object implements Function2<Scope, ParametersHolder, T>, the shape of a Koin
 * definition lambda, so a module can pass the object where a lambda would go. Scope.get resolves
 * other bindings, and componentN reads caller-supplied parameters by position.
 */
class AppModuleDefinition {

    /**
     * Returns the top-level application, so this works only after startKoin has assigned it.
     */
    object ApplicationContextDefinition : Function2<Scope, ParametersHolder, Context> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): Context = application
    }

    /**
     * Returns the SDKHttpClientMessageBuilder object itself rather than constructing a new
     * builder.
     */
    object HttpMessageBuilderDefinition : Function2<Scope, ParametersHolder, HttpMessageBuilder> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): HttpMessageBuilder = SDKHttpClientMessageBuilder
    }

    object SdkContextHolderDefinition : Function2<Scope, ParametersHolder, SDKContext> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): SDKContext = SDKContextHolder.getInstance()
    }

    /**
     * The SDKContext comes from the graph, for example through SdkContextHolderDefinition.
     */
    object SdkSettingsDefinition : Function2<Scope, ParametersHolder, MiscSchemaStatements> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): MiscSchemaStatements = MiscSchemaStatements(scope.get<SDKContext>())
    }

    /**
     * Expects five parameters in this order: Context, Credentials2, Int, String and String. A
     * missing or wrongly typed one fails at resolution. The last constructor argument is fixed to
     * false.
     */
    object LoginSessionDefinition : Function2<Scope, ParametersHolder, ValidateCredentialsTask> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): ValidateCredentialsTask = ValidateCredentialsTask(
            parameters.component1<Context>(),
            parameters.component2<Credentials2>(),
            parameters.component3<Int>(),
            parameters.component4<String>(),
            parameters.component5<String>(),
            false
        )
    }

    /**
     * Needs four bindings. The dispatcher must be registered under the qualifier bg_dispatcher,
     * because an unqualified CoroutineDispatcher does not match named lookups.
     */
    object ProfileManagerDefinition : Function2<Scope, ParametersHolder, ProfileQuery> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): ProfileQuery = ProfileRepository(
            scope.get<ProfileLoader>(),
            scope.get<ProfileRemoteSource>(),
            scope.get<SDKContext>(),
            scope.get<CoroutineDispatcher>(named("bg_dispatcher"))
        )
    }

    object AwSdkContextDefinition : Function2<Scope, ParametersHolder, AwSdkContextImpl> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): AwSdkContextImpl = AwSdkContextImpl()
    }

    /**
     * Supplies the ProfileLoader that ProfileManagerDefinition passes into ProfileRepository,
     * built from the graph's SDKContext.
     */
    object ProfileSourceDefinition : Function2<Scope, ParametersHolder, ProfileLoader> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): ProfileLoader = UEMProfileDataSource(scope.get<SDKContext>())
    }

    /**
     * Goes through KeyStoreManager.getInstance with the Context binding, which in turn relies on
     * the top-level application.
     */
    object EnrollmentStoreDefinition : Function2<Scope, ParametersHolder, KeyStoreManager> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): KeyStoreManager = KeyStoreManager.getInstance(scope.get<Context>())
    }

    object CertificateStoreDefinition : Function2<Scope, ParametersHolder, CertificateStore> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): CertificateStore = CertificateStore()
    }

    /**
     * Needs a TokenStore binding, which TokenStorageDefinition can provide.
     */
    object AuthServiceDefinition : Function2<Scope, ParametersHolder, HubService.AuthenticationService> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): HubService.AuthenticationService =
            VIDMAuthenticationService(scope.get<TokenStore>())
    }

    object SolleNoManagerDefinition : Function2<Scope, ParametersHolder, PinnedKeyStore> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): PinnedKeyStore = PinnedKeyStore()
    }

    object PinStoreDefinition : Function2<Scope, ParametersHolder, PinStore> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): PinStore = PinStore()
    }

    object SolleNoConfigDefinition : Function2<Scope, ParametersHolder, CertificatePinValidator> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): CertificatePinValidator = CertificatePinValidator()
    }

    /**
     * The ActivityLifecycleDelegate is supplied by the caller as the first parameter, not taken
     * from the graph.
     */
    object UIProviderDefinition : Function2<Scope, ParametersHolder, UIProvider> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): UIProvider = UIProviderImpl(parameters.component1<ActivityLifecycleDelegate>())
    }

    /**
     * Resolves Application as its own type. The Context definition above is declared as Context,
     * so an Application binding must be present in the graph.
     */
    internal object WorkHourAccessDefinition : Function2<Scope, ParametersHolder, WorkHourAccess> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): WorkHourAccess = WorkHourAccess(scope.get<Application>())
    }

    /**
     * Parameters are a Context and a String, in that order.
     */
    object ServerConfigDefinition : Function2<Scope, ParametersHolder, ServerAddressTask> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): ServerAddressTask =
            ServerAddressTask(parameters.component1<Context>(), parameters.component2<String>())
    }

    /**
     * Parameters are passed straight to the constructor in order: String, HMACHeader, String.
     */
    object UnEnrollConsoleMessageDefinition : Function2<Scope, ParametersHolder, UnEnrollConsoleMessage> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): UnEnrollConsoleMessage = UnEnrollConsoleMessage(
            parameters.component1<String>(),
            parameters.component2<HMACHeader>(),
            parameters.component3<String>()
        )
    }

    /**
     * Three Strings followed by an HMACHeader, in constructor order.
     */
    object HubMessageDefinition : Function2<Scope, ParametersHolder, MDMStatusV2Message> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): MDMStatusV2Message = MDMStatusV2Message(
            parameters.component1<String>(),
            parameters.component2<String>(),
            parameters.component3<String>(),
            parameters.component4<HMACHeader>()
        )
    }

    object TokenStorageDefinition : Function2<Scope, ParametersHolder, TokenStore> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): TokenStore = DefaultTokenStorageProvider(scope.get<SDKContext>())
    }

    object DeviceStateMonitorDefinition : Function2<Scope, ParametersHolder, DeviceStateMonitor> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): DeviceStateMonitor = DeviceStateMonitor()
    }

    /**
     * Requires a CertificateSchema binding in the graph.
     */
    object StorageRepositoryDefinition : Function2<Scope, ParametersHolder, SecureChannel> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): SecureChannel = SecureChannel(scope.get<CertificateSchema>())
    }

    object ReportDeviceInfoMessageDefinition : Function2<Scope, ParametersHolder, ReportDeviceInfoMessage> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): ReportDeviceInfoMessage {
            // The first three parameters are read by position as String, String and ByteArray; the
            // Context comes from the graph instead.
            val url: String = parameters.component1()
            val hmac: String = parameters.component2()
            val payload: ByteArray = parameters.component3()
            return ReportDeviceInfoMessage(url, hmac, payload, scope.get<Context>())
        }
    }

    object LUTFetchMessageDefinition : Function2<Scope, ParametersHolder, LUTFetchMessage> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): LUTFetchMessage = LUTFetchMessage()
    }

    object LogTransactionRequestDefinition : Function2<Scope, ParametersHolder, LogTransactionRequest> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): LogTransactionRequest {
            // Five parameters in this order: String, String, Long, String, Int. Passing an Int
            // where the Long is expected fails the typed read.
            val tag: String = parameters.component1()
            val uuid: String = parameters.component2()
            val timeStamp: Long = parameters.component3()
            val extension: String = parameters.component4()
            val retry: Int = parameters.component5()
            return LogTransactionRequest(tag, uuid, timeStamp, extension, retry)
        }
    }

    object LogUploadRequestDefinition : Function2<Scope, ParametersHolder, LogUploadRequest> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ): LogUploadRequest {
            val tag: String = parameters.component1()
            val uuid: String = parameters.component2()
            val extension: String = parameters.component3()
            // The fourth parameter is one Pair, which is split into two constructor arguments. For
            // example, parametersOf(tag, uuid, ext, 3 to bytes, 0) passes 3 and bytes as separate
            // arguments, with retry set to 0.
            val dataRow: Pair<Int, ByteArray> = parameters.component4()
            val retry: Int = parameters.component5()
            return LogUploadRequest(tag, uuid, extension, dataRow.first, dataRow.second, retry)
        }
    }

    /**
     * Builds a CertificateModule without reading any binding or parameter.
     */
    object DiagnosticsCollectorDefinition : Function2<Scope, ParametersHolder, CertificateModule> {
        override fun invoke(
            scope: Scope,
            parameters: ParametersHolder,
        ) = CertificateModule()
    }
}

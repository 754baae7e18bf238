/*
 * Registers the application's object graph with Koin. The nested AppModuleDefinition receives a
 * Module and, inside module.run, binds each type either as single, built on first lookup and
 * cached for the life of the container, or as factory, rebuilt on every lookup. Each binding takes
 * its recipe from a private Definition value declared below. A recipe either builds the object
 * inline, returns an existing instance such as a getInstance result or a Kotlin object, or points
 * at a create function or definition object in app.di2. Inline recipes resolve collaborators
 * through getKoin().get, a few read Context or Application from the caller's parameters instead,
 * and nothing runs until a type is first requested.
 */
package app.di2

import com.lanrilor.sdk.context.awsdkcontext.P2PCertClient
import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import androidx.work.WorkerParameters
import app.solleno.SslPinningFailureHandler
import app.solleno.SslWarningHandler
import app.components.ModuleComponent
import app.context.ContextHolder
import app.crypto.KeyStoreManager
import app.handlers.HandlerFactory
import app.handlers.HandlerParams
import app.hubclient.HttpMessageBuilder
import app.login.check.AcceptEulaTask
import tf.ConsoleCertFetcher
import app.login.check.EmailDomainTask
import tf.PivdCertFetcher
import app.login.check.SecureAppRefreshTask
import app.login.check.ServerAddressTask
import app.login.check.ValidateCredentialsTask
import app.payload.KoinComponentHolder
import app.payload2.PayloadSource
import app.rensalia.RensaLiaStateChecker
import app.rensalia.RensaLiaVerifier
import app.security.SecurityManager
import app.services.RegistryService
import app.settings2.MiscSchemaStatements
import app.unenroll.WipeAppHandler
import app.util.ActivityTracker
import app.util.CertificateChains
import app.util.DeviceStateMonitor
import app.util.ServerConnectionBuilder
import certificate.CertificateModule
import compliance.AppLifecycleSource
import compliance.ComplianceHelper
import compliance.InactiveComplianceScheduler
import compliance.LifecycleSource
import compliance.PreferenceStore
import compliance.WorkManagerComplianceScheduler
import feature.FeatureModuleGate
import feature.FeatureModuleManager
import feature.FipsFeatureRegistrar
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.lanrilor.sdk.configuration.ConfigFlags
import org.koin.core.definition.Definition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import task.queue.TaskRunner
import com.lanrilor.obdato.ObdatoServiceClient
import com.lanrilor.bizlib.rensalia.RensaLiaCheckMessage
import com.lanrilor.solleno.SolleNoConfig
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.CertificatePinValidator
import com.lanrilor.solleno.NetworkReachability
import com.lanrilor.solleno.PinStore
import com.lanrilor.solleno.PinnedKeyStore
import com.lanrilor.solleno.SSLPinningContext
import com.lanrilor.solleno.SSLPinningReporter
import com.lanrilor.solleno.SSLPinningSettings
import repository.DataRepository
import com.lanrilor.solleno.service.ADPinnedPublicKeyMessage
import com.lanrilor.solleno.service.DSPinnedPublicKeyMessage
import com.lanrilor.solleno.service.PinFetcher
import com.lanrilor.solleno.service.TSPinnedPublicKeyMessage
import com.lanrilor.solleno.service.TrustServiceDSMessage
import com.lanrilor.ixraria.FetchConfigurationMessage
import com.lanrilor.ixraria.ReportDeviceInfoMessage
import com.lanrilor.core.compliance.ComplianceReportMessage
import com.lanrilor.core.security.CompromiseChecker
import com.lanrilor.core.security.CompromiseDetector
import com.lanrilor.core.security.cdd.CddNetworkMessage
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.crypto.openssl.OpenSSLTracer
import com.lanrilor.keymanagement.unifiedpin.escrow.FetchEscrowedKeyMessage
import com.lanrilor.keymanagement.unifiedpin.escrow.PostEscrowKeyMessage
import com.lanrilor.log.lut.LUTFetchMessage
import com.lanrilor.log.multipart.LogMergeRequest
import com.lanrilor.log.multipart.LogTransactionRequest
import com.lanrilor.log.multipart.LogUploadRequest
import com.lanrilor.login.DlpWatermarkController
import com.lanrilor.login.ListenerRegistry
import com.lanrilor.login.SessionDelegateWrapper
import com.lanrilor.login.ui.settings.message.UnEnrollConsoleMessage
import com.lanrilor.net.AnalyticsCredentialTokenMessage
import com.lanrilor.net.AppStatusMessage
import com.lanrilor.net.MDMStatusV1Message
import com.lanrilor.net.MDMStatusV2Message
import com.lanrilor.net.escrowgateway.SMIMECertificateGETMessage
import com.lanrilor.net.escrowgateway.SMIMECertificatePostMessage
import com.lanrilor.net.securechannel.SecureMessage
import com.lanrilor.revocationcheck.RevocationChecker
import com.lanrilor.sdk.AppMetaDataHelper
import com.lanrilor.sdk.GuardedState
import com.lanrilor.sdk.api.MTDConfigFetchMessage
import com.lanrilor.sdk.certificate.CertificateManager
import com.lanrilor.sdk.certificate.CertificateStore
import com.lanrilor.sdk.configuration.ComplianceSettingsMessage
import com.lanrilor.sdk.configuration.SdkConfiguration
import com.lanrilor.sdk.configuration.SettingsFetchHelper
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKIdentity
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdkprofile.ProfileLoader
import com.lanrilor.sdkprofile.ProfileQuery
import com.lanrilor.sdkprofile.ProfileRemoteSource
import com.lanrilor.sdkprofile.internals.GetProfileMessage
import com.lanrilor.sdkprofile.internals.ProfileInternalsSource
import com.lanrilor.storage.CertificateSchema
import com.lanrilor.storage.SecureChannel
import com.lanrilor.storage.StorageManager
import com.lanrilor.storage.databases.UnSecureDB
import com.lanrilor.vidm.VidmSettingsMessage
import com.ws1.hubservices.HubService
import com.ws1.hubservices.Client
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.hubservices.HubServicesConfigSource
import com.ws1.hubservices.TokenStore
import com.ws1.wha.ActivityLifecycleDelegate
import com.ws1.wha.WorkHourAccess
import com.ws1.wha.authorize.IServerConfigurationProvider
import com.ws1.wha.authorize.VIDMRequestBuildHelper
import com.ws1.wha.authorize.VMAccessUrlBuilder
import com.ws1.wha.storage.ConfigStorage
import com.ws1.wha.ui.UIProvider
import com.ws1.wha.worker.WorkHoursAccessProvider
import com.ws1.wha.workingstatus.StatusCache
import com.ws1.wha.workingstatus.WorkingStatusService
import com.ws1.wha.ConfigStorageImpl
import com.ws1.wha.UIProviderImpl
import com.ws1.wha.workingstatus.cache.SecuredStatusCache
import com.ws1.hubservices.uem.DefaultTokenStorageProvider
import com.ws1.hubservices.uem.UEMConfigProvider

/**
 * Holds every recipe as a private Definition value so the registration list can refer to each by
 * name. The values are initialized in declaration order when AppModule is first accessed, but none
 * of them is invoked until Koin resolves the type it is bound to.
 */
object AppModule {

    /**
     * Implements Function1<Module, Unit>, so the whole registration list can be passed wherever a
     * Module configuration function is expected. Its only member is invoke.
     */
    internal object AppModuleDefinition : Function1<Module, Unit> {
        /**
         * Only registers bindings and calls no recipe. Koin resolves dependencies lazily at get
         * time, so a recipe may ask for a type that is registered further down the list.
         */
        override operator fun invoke(module: Module) {
            // run makes the Module the receiver, so single and factory register on it directly. A
            // factory around a getInstance call or a Kotlin object can still hand out the same
            // object on each get, because caching is left to that call, not to Koin.
            module.run {
                // Application is the root of the graph: the Context, KeyStoreManager,
                // RegistryService, SdkConfiguration and PayloadSource recipes all obtain it
                // through getKoin().get<Application>().
                single<Application>(definition = ApplicationSingle)
                // This Context binding is the application context, never an Activity. The
                // KeyguardManager recipe resolves its Context here, so an Activity-scoped context
                // has to be passed through lookup parameters instead.
                single<Context>(definition = ApplicationContextDefinition)
                single<SDKDataModel>(definition = SdkDataModelLambda)
                // Unlike the other recipes, which go through getKoin(), this one calls Scope.get()
                // with the type inferred from the constructor, so its argument resolves from the
                // current scope. app.service.HubService is a different type from the imported
                // com.ws1.hubservices.HubService whose AuthenticationService is bound later.
                single<app.service.HubService> { app.service.HubService(get()) }
                // There is one AwSdkContextImpl per container. The SDKContext factory returns this
                // same object, so every SDKContext consumer shares its state.
                single<AwSdkContextImpl>(definition = AwSdkContextDefinition)
                // SdkApplicationDelegate.getFlags reads the flags from the root scope.
                single<ConfigFlags> { ConfigFlags() }
                single<transport.HttpTransport> { transport.HttpTransport() }
                // Bound under the qualifier udid, so only get<String>(named("udid")) reaches it; a
                // plain get<String>() does not match. As a factory, DeviceUidLambda.create runs
                // again on every lookup.
                factory<String>(named("udid"), DeviceUidLambda)
                factory<AnalyticsCredentialTokenMessage>(definition = AnalyticsCredentialTokenMessageFactory)
                single<ObdatoServiceClient>(definition = ObdatoClientDefinition)
                factory<ObdatoServiceClient.Helper>(definition = ObdatoHelperFactory)
                // Declared as factory, but its recipe returns the AwSdkContextImpl single, so
                // every SDKContext lookup yields the same object. UEMConfigProvider,
                // SecuredStatusCache and DefaultTokenStorageProvider are all built on it.
                factory<SDKContext>(definition = SdkContextHolderDefinition)
                factory<ComplianceSettingsMessage>(definition = ComplianceSettingsMessageFactory)
                factory<ComplianceSettingsMessage.ComplianceFetcher>(definition = ComplianceSettingsBuilderFactory)
                single<ComplianceHelper>(definition = ComplianceHelperLambda)
                // CompromiseChecker and CompromiseDetector are factories, so each lookup
                // constructs a new instance with its no-argument constructor.
                factory<CompromiseChecker>(definition = SecurityLambda)
                factory<CompromiseDetector>(definition = CompromiseDetectorLambda)
                factory<ComplianceReportMessage>(definition = ComplianceMessageLambda)
                // SecurityManager is a single whose recipe reads Context from the lookup
                // parameters. Only the first get must supply parametersOf(context); that context
                // is then kept for the life of the container, and parameters passed later are
                // ignored. A first get without a Context fails in ParametersHolder.get.
                single<SecurityManager>(definition = SecurityManagerLambda)
                factory<CertificateChains>(definition = TaskFactory)
                // As a factory around getInstance, every lookup repeats the getInstance call, and
                // whether callers share one object depends on that call.
                factory<OpenSSLCryptUtil>(definition = OpenSSLCryptUtilFactory)
                single<revocation.RevocationChecker>(definition = RevocationCheckerSingle)
                factory<WipeAppHandler>(definition = DeviceClearHandlerFactory)
                factory<PreferenceStore>(definition = AWReportingConfigFactory)
                // StorageManager, SecureChannel and CertificateStore are singles, whereas
                // CertificateSchema and MiscSchemaStatements are factories rebuilt on every
                // lookup.
                single<StorageManager>(definition = StorageFactory)
                factory<CertificateSchema>(definition = SdkStorageFactory)
                single<CertificateManager>(definition = CertificateManagerFactory)
                single<P2PCertClient>(definition = P2PCertClientSingle)
                single<SecureChannel>(definition = StorageRepositoryDefinition)
                // KeyStoreManager comes from KeyStoreManager.getInstance with the application
                // context, so reuse across lookups is decided by getInstance rather than by Koin.
                factory<KeyStoreManager>(definition = EnrollmentStoreDefinition)
                factory<MiscSchemaStatements>(definition = SdkSettingsDefinition)
                single<CertificateStore>(definition = CertificateStoreDefinition)
                factory<CertificateModule>(definition = DiagnosticsCollectorDefinition)
                factory<PivdCertFetcher>(definition = SdkContextDefinition)
                factory<ConsoleCertFetcher>(definition = AuthCheckTaskFactory)
                // TaskRunner is a single, so every consumer that resolves it works with the same
                // runner instance.
                single<TaskRunner>(definition = KeyServiceDefinition)
                single<SDKIdentity>(definition = SdkDataModelDefinition)
                factory<ModuleComponent>(definition = ModuleComponentFactory)
                factory<SettingsFetchHelper>(definition = ComplianceSettingsDefinition)
                factory<ActivityTracker>(definition = ActivityTrackerLambda)
                // UnSecureDB is a factory that needs a Context in the lookup parameters on every
                // get. Reuse of the database object is left to UnSecureDB.getDatabase.
                factory<UnSecureDB>(definition = UnSecureDbLambda)
                // LifecycleSource wraps ActivityTracker.instance. InactiveComplianceScheduler,
                // like UnSecureDB, requires a Context passed with parametersOf on each lookup.
                factory<LifecycleSource>(definition = LifecycleSourceLambda)
                factory<InactiveComplianceScheduler>(definition = InactiveComplianceSchedulerLambda)
                factory<NetworkReachability>(definition = NetworkReachabilityFactory)
                single<RegistryService>(definition = RegistryServiceProvider)
                single<SSLPinningContext>(definition = SslPinningContextSingle)
                // This inline single has no recipe value below and is built with DataRepository's
                // no-argument constructor on first lookup.
                single<DataRepository> { DataRepository() }
                // SolleNoState, SSLPinningSettings, PinFetcher and SSLPinningReporter are singles
                // shared by all consumers, whereas SolleNoConfig is produced again by its create
                // function on every lookup.
                single<SolleNoState>(definition = SslPinningWrapperSingle)
                factory<SolleNoConfig>(definition = SolleNoConfigFactory)
                single<SSLPinningSettings>(definition = SolleNoManagerFactory)
                single<PinFetcher>(definition = SolleNoServiceFactory)
                single<SSLPinningReporter>(definition = ReachabilityMonitorFactory)
                // Request message types are factories: each lookup builds a new message object, so
                // Koin never hands the same message instance to two callers.
                factory<FetchConfigurationMessage>(definition = FetchConfigurationMessageFactory)
                factory<ReportDeviceInfoMessage>(definition = ReportDeviceInfoMessageDefinition)
                // DeviceStateMonitor is one of the few non-message singles in this block; PinStore
                // below is another.
                single<DeviceStateMonitor>(definition = DeviceStateMonitorDefinition)
                factory<MDMStatusV2Message>(definition = MDMStatusV2MessageDefinition)
                single<PinStore>(definition = PinStoreDefinition)
                // The three pinned-public-key messages and TrustServiceDSMessage each come from an
                // app.di2 object assigned directly as the Definition, and all four are rebuilt on
                // every lookup.
                factory<ADPinnedPublicKeyMessage>(definition = AdPinnedKeyMessageFactory)
                factory<DSPinnedPublicKeyMessage>(definition = DsPinnedKeyMessageFactory)
                factory<TSPinnedPublicKeyMessage>(definition = TsPinnedKeyMessageFactory)
                factory<TrustServiceDSMessage>(definition = TrustServiceMessageFactory)
                factory<DlpWatermarkController>(definition = LoginComponentFactory)
                factory<VidmSettingsMessage>(definition = VidmSettingsMessageFactory)
                // VidmSettingsMessage and its VidmSettingsProvider are separate factory bindings
                // with separate recipes, so resolving one does not create the other through this
                // module.
                factory<VidmSettingsMessage.VidmSettingsProvider>(definition = VidmSettingsBuilderFactory)
                factory<SdkConfiguration>(definition = ConfigurationLambda)
                // FeatureModuleManager is a single, while FipsFeatureRegistrar,
                // KoinComponentHolder, PayloadSource and FeatureModuleGate are rebuilt on every
                // lookup.
                single<FeatureModuleManager>(definition = FeatureModuleManagerLambda)
                factory<FipsFeatureRegistrar>(definition = FipsFeatureRegistrarLambda)
                factory<KoinComponentHolder>(definition = KoinComponentHolderFactory)
                factory<PayloadSource>(definition = PayloadSourceFactory)
                factory<FeatureModuleGate>(definition = FeatureModuleGateFactory)
                // HubServicesConfigSource and StatusCache are singles built on SDKContext.
                // WorkingStatusService, also a single, wraps the StatusCache single, so all three
                // sit on the one AwSdkContextImpl.
                single<HubServicesConfigSource>(definition = UemConfigProviderSingle)
                single<StatusCache>(definition = SecuredStatusCacheSingle)
                single<WorkingStatusService>(definition = WorkingStatusServiceFactory)
                // ActivityLifecycleDelegate is a factory, so each UIProvider built from the
                // UIProvider factory receives its own delegate. WorkHourAccess is a single.
                factory<ActivityLifecycleDelegate>(definition = ActivityLifecycleDelegateFactory)
                factory<WorkHoursAccessProvider>(definition = WorkerProviderFactory)
                factory<ConfigStorage>(definition = ConfigStorageFactory)
                factory<UIProvider>(definition = UiProviderDefinition)
                single<WorkHourAccess>(definition = WorkHourAccessDefinition)
                // TokenStore, AuthenticationService, HttpMessageBuilder, Client and
                // HubServicesAdmin are singles. HubServicesAdmin combines the config source and
                // authentication singles, so it is built after both on its first lookup.
                single<TokenStore>(definition = TokenStorageDefinition)
                single<HubService.AuthenticationService>(definition = AuthServiceDefinition)
                single<HttpMessageBuilder>(definition = HttpMessageBuilderDefinition)
                single<Client>(definition = HubClientDefinition)
                single<HubServicesAdmin>(definition = HubServicesDefinition)
                factory<AppMetaDataHelper>(definition = SdkComponentFactory)
                single<RensaLiaVerifier>(definition = ServiceComponentFactory)
                factory<RensaLiaStateChecker>(definition = TelemetryBufferFactory)
                factory<RensaLiaCheckMessage>(definition = RensaLiaCheckMessageFactory)
                factory<MDMStatusV1Message>(definition = MdmStatusMessageLambda)
                factory<AppStatusMessage>(definition = AppStatusMessageLambda)
                // The ContextHolder recipe returns the Kotlin object ContextHolder itself, so this
                // factory yields the same instance every time.
                factory<ContextHolder>(definition = ContextHolderLambda)
                // Each lookup calls getSystemService again on the application context from the
                // Context single.
                factory<KeyguardManager>(definition = KeyguardLambda)
                factory<PostEscrowKeyMessage>(definition = PostEscrowKeyMessageFactory)
                factory<FetchEscrowedKeyMessage>(definition = FetchEscrowedKeyMessageFactory)
                single<ListenerRegistry>(definition = LoginSessionProvider)
                // SessionDelegateWrapper is a factory that reads Application from the lookup
                // parameters, so every get must pass parametersOf(application) or it fails. It
                // does not use the Application single.
                factory<SessionDelegateWrapper>(definition = ApplicationContextSingle)
                single<GuardedState>(definition = SdkDefaultComponentFactory)
                // Only a lookup with named("bg_dispatcher") reaches this dispatcher, because there
                // is no unqualified CoroutineDispatcher binding in this module.
                single<CoroutineDispatcher>(named("bg_dispatcher"), definition = DefaultDispatcherFactory)
                // The profile request, remote source, internal source, loader and query are all
                // factories, so none of them is shared between lookups through Koin.
                factory<GetProfileMessage>(definition = GetProfileMessageFactory)
                factory<ProfileRemoteSource>(definition = ProfileRepositoryFactory)
                factory<ProfileInternalsSource>(definition = UnSecureStorageFactory)
                factory<ProfileLoader>(definition = ProfileSourceDefinition)
                factory<ProfileQuery>(definition = ProfileManagerDefinition)
                // PinnedKeyStore is a single, whereas CertificatePinValidator is rebuilt on every
                // lookup.
                single<PinnedKeyStore>(definition = SolleNoManagerDefinition)
                factory<CertificatePinValidator>(definition = SolleNoConfigDefinition)
                factory<HandlerFactory>(definition = HandlerFactoryLambda)
                factory<HandlerParams>(definition = HandlerParamsLambda)
                factory<OpenSSLTracer>(definition = OpenSslLambda)
                // The server configuration provider, VIDM request helper and access URL builder
                // are singles created by create functions in app.di2.
                single<IServerConfigurationProvider>(definition = ServerConfigLambda)
                single<VIDMRequestBuildHelper>(definition = VidmHelperLambda)
                single<VMAccessUrlBuilder>(definition = VmAccessUrlBuilderFactory)
                factory<MTDConfigFetchMessage>(definition = MtdConfigFetchMessageFactory)
                factory<SecureMessage>(definition = SecureMessageFactory)
                // ServerConnectionBuilder is a factory, so builders are never shared between two
                // lookups.
                factory<ServerConnectionBuilder>(definition = ServerConnectionBuilderFactory)
                factory<CddNetworkMessage>(definition = CddNetworkMessageFactory)
                // The login check tasks are factories, so each lookup starts from a freshly built
                // task object.
                factory<EmailDomainTask>(definition = PairedContextFactory)
                factory<AcceptEulaTask>(definition = AcceptEulaMessageFactory)
                factory<SecureAppRefreshTask>(definition = ContextServiceFactory)
                factory<ServerAddressTask>(definition = ServerConfigDefinition)
                factory<UnEnrollConsoleMessage>(definition = UnEnrollConsoleMessageDefinition)
                factory<ValidateCredentialsTask>(definition = LoginSessionDefinition)
                // The log fetch, transaction, upload and merge requests are rebuilt on every
                // lookup, like the other messages.
                factory<LUTFetchMessage>(definition = LUTFetchMessageDefinition)
                factory<LogTransactionRequest>(definition = LogTransactionRequestDefinition)
                factory<LogUploadRequest>(definition = LogUploadRequestDefinition)
                factory<LogMergeRequest>(definition = LogMergeRequestFactory)
                factory<SMIMECertificatePostMessage>(definition = SmimeCertPostMessageFactory)
                factory<SMIMECertificateGETMessage>(definition = SmimeCertGetMessageFactory)
                // SslPinningFailureHandler and SslWarningHandler are singles, so all consumers
                // reach the same handler instance.
                single<SslPinningFailureHandler>(definition = ScopeComponentDefinition)
                single<SslWarningHandler>(definition = SslWarningHandlerDefinition)
            }
        }
    }

    /**
     * Bootstrap definition for the whole module: the Application KoinSetup.startKoin stored. Many
     * definitions below call getKoin().get<Application>() with no parameters.
     */
    private val ApplicationSingle: Definition<Application> = app.di2.ApplicationSingle::create

    /**
     * The application context is taken from the Application single, so this single's value follows
     * whatever Application was registered at startup.
     */
    private val ApplicationContextDefinition: Definition<Context> = fun Scope.(parameters: ParametersHolder): Context = getKoin().get<Application>().getApplicationContext()

    /**
     * Builds its own AwSdkContextImpl to read getSdkDataModel, so this instance is not the
     * AwSdkContextImpl single bound just after it. Because SDKDataModel is a single, that call
     * runs only once per container.
     */
    private val SdkDataModelLambda: Definition<SDKDataModel> = fun Scope.(parameters: ParametersHolder): SDKDataModel = AwSdkContextImpl().getSdkDataModel()

    private val AwSdkContextDefinition: Definition<AwSdkContextImpl> = fun Scope.(parameters: ParametersHolder): AwSdkContextImpl = AwSdkContextImpl()

    /**
     * Bound reference to a create function. Its signature has to match Scope.(ParametersHolder) ->
     * String for the assignment to Definition<String> to compile.
     */
    private val DeviceUidLambda: Definition<String> = app.di2.DeviceUidLambda::create

    private val AnalyticsCredentialTokenMessageFactory: Definition<AnalyticsCredentialTokenMessage> = app.di2.AnalyticsCredentialTokenMessageFactory::create

    /**
     * The object is assigned without ::create, so it must itself implement the
     * Scope.(ParametersHolder) -> ObdatoServiceClient function type.
     */
    private val ObdatoClientDefinition: Definition<ObdatoServiceClient> = app.di2.ObdatoClientDefinition

    private val ObdatoHelperFactory: Definition<ObdatoServiceClient.Helper> = app.di2.ObdatoHelperFactory::create

    /**
     * Returns the AwSdkContextImpl single cast up to SDKContext. For example, two
     * get<SDKContext>() calls return the identical object, even though the binding is a factory.
     */
    private val SdkContextHolderDefinition: Definition<SDKContext> = fun Scope.(parameters: ParametersHolder): SDKContext = getKoin().get<AwSdkContextImpl>()

    private val ComplianceSettingsMessageFactory: Definition<ComplianceSettingsMessage> = app.di2.ComplianceSettingsMessageFactory::create

    private val ComplianceSettingsBuilderFactory: Definition<ComplianceSettingsMessage.ComplianceFetcher> = app.di2.ComplianceSettingsBuilderFactory

    private val ComplianceHelperLambda: Definition<ComplianceHelper> = fun Scope.(parameters: ParametersHolder): ComplianceHelper = ComplianceHelper()

    private val SecurityLambda: Definition<CompromiseChecker> = fun Scope.(parameters: ParametersHolder): CompromiseChecker = CompromiseChecker()

    private val CompromiseDetectorLambda: Definition<CompromiseDetector> = fun Scope.(parameters: ParametersHolder): CompromiseDetector = CompromiseDetector()

    private val ComplianceMessageLambda: Definition<ComplianceReportMessage> = app.di2.ComplianceMessageLambda::create

    /**
     * parameters.get<Context>() looks up the first parameter of type Context. Because this recipe
     * backs a single, it runs once, and only on the first lookup.
     */
    private val SecurityManagerLambda: Definition<SecurityManager> = fun Scope.(parameters: ParametersHolder): SecurityManager = SecurityManager(parameters.get<Context>())

    private val TaskFactory: Definition<CertificateChains> = app.di2.TaskFactory::create

    /**
     * getInstance is called on every lookup, because the binding is a factory.
     */
    private val OpenSSLCryptUtilFactory: Definition<OpenSSLCryptUtil> = fun Scope.(parameters: ParametersHolder): OpenSSLCryptUtil = OpenSSLCryptUtil.getInstance()

    private val RevocationCheckerSingle: Definition<RevocationChecker> = app.di2.RevocationCheckerSingle::create

    private val DeviceClearHandlerFactory: Definition<WipeAppHandler> = app.di2.DeviceClearHandlerFactory::create

    private val AWReportingConfigFactory: Definition<PreferenceStore> = app.di2.AWReportingConfigFactory::create

    private val StorageFactory: Definition<StorageManager> = app.di2.StorageFactory::create

    private val SdkStorageFactory: Definition<CertificateSchema> = app.di2.SdkStorageFactory::create

    private val CertificateManagerFactory: Definition<CertificateManager> = app.di2.CertificateManagerFactory::create
    /**
     * Written as a plain lambda rather than an anonymous function. The Scope receiver and
     * parameters are unused, and each container builds one P2PCertClient.
     */
    private val P2PCertClientSingle: Definition<P2PCertClient> = { P2PCertClient() }

    /**
     * app.di2.AppModuleDefinition is the package-level name. It is a different declaration from
     * the nested AppModule.AppModuleDefinition above, whose only member is invoke.
     */
    private val StorageRepositoryDefinition: Definition<SecureChannel> = app.di2.AppModuleDefinition.StorageRepositoryDefinition

    /**
     * Uses the Application single's application context, so the key store is never tied to an
     * Activity passed by a caller.
     */
    private val EnrollmentStoreDefinition: Definition<KeyStoreManager> = fun Scope.(parameters: ParametersHolder): KeyStoreManager = KeyStoreManager.getInstance(getKoin().get<Application>().getApplicationContext())

    private val SdkSettingsDefinition: Definition<MiscSchemaStatements> = app.di2.AppModuleDefinition.SdkSettingsDefinition

    private val CertificateStoreDefinition: Definition<CertificateStore> = app.di2.AppModuleDefinition.CertificateStoreDefinition

    private val DiagnosticsCollectorDefinition: Definition<CertificateModule> = fun Scope.(parameters: ParametersHolder): CertificateModule = CertificateModule()

    private val SdkContextDefinition: Definition<PivdCertFetcher> = app.di2.SdkContextDefinition

    /**
     * ConsoleCertFetcher instances come from the app.di2.CgFlagFactory object, which is itself the
     * Definition.
     */
    private val AuthCheckTaskFactory: Definition<ConsoleCertFetcher> = app.di2.CgFlagFactory

    private val KeyServiceDefinition: Definition<TaskRunner> = fun Scope.(parameters: ParametersHolder): TaskRunner = TaskRunner()

    private val SdkDataModelDefinition: Definition<SDKIdentity> = app.di2.SdkDataModelDefinition

    private val ModuleComponentFactory: Definition<ModuleComponent> = fun Scope.(parameters: ParametersHolder): ModuleComponent = ModuleComponent()

    private val ComplianceSettingsDefinition: Definition<SettingsFetchHelper> = app.di2.ComplianceSettingsDefinition

    /**
     * Returns ActivityTracker.instance, so every ActivityTracker lookup, including the one inside
     * the LifecycleSource recipe, yields that one instance.
     */
    private val ActivityTrackerLambda: Definition<ActivityTracker> = fun Scope.(parameters: ParametersHolder): ActivityTracker = ActivityTracker.instance

    /**
     * Throws on a lookup without a Context parameter; the Context given is passed straight to
     * UnSecureDB.getDatabase.
     */
    private val UnSecureDbLambda: Definition<UnSecureDB> = fun Scope.(parameters: ParametersHolder): UnSecureDB = UnSecureDB.getDatabase(parameters.get<Context>())

    /**
     * The tracker is resolved through getKoin(), which reaches the ActivityTracker factory and
     * therefore ActivityTracker.instance.
     */
    private val LifecycleSourceLambda: Definition<LifecycleSource> = fun Scope.(parameters: ParametersHolder): LifecycleSource = AppLifecycleSource(getKoin().get<ActivityTracker>())

    /**
     * The interface is bound to WorkManagerComplianceScheduler, built with the Context from the
     * lookup parameters rather than the Context single.
     */
    private val InactiveComplianceSchedulerLambda: Definition<InactiveComplianceScheduler> = fun Scope.(parameters: ParametersHolder): InactiveComplianceScheduler = WorkManagerComplianceScheduler(parameters.get<Context>())

    private val NetworkReachabilityFactory: Definition<NetworkReachability> = fun Scope.(parameters: ParametersHolder): NetworkReachability = NetworkReachability()

    /**
     * The application context from the Application single is passed in, and RegistryService is a
     * single, so it keeps that context for the container's life.
     */
    private val RegistryServiceProvider: Definition<RegistryService> = fun Scope.(parameters: ParametersHolder): RegistryService = RegistryService(getKoin().get<Application>().getApplicationContext())

    private val SslPinningContextSingle: Definition<SSLPinningContext> = app.di2.SslPinningContextSingle::create

    private val SslPinningWrapperSingle: Definition<SolleNoState> = app.di2.SslPinningWrapperSingle::create

    private val SolleNoConfigFactory: Definition<SolleNoConfig> = app.di2.SolleNoConfigFactory::create

    private val SolleNoManagerFactory: Definition<SSLPinningSettings> = app.di2.SolleNoManagerFactory::create

    private val SolleNoServiceFactory: Definition<PinFetcher> = app.di2.SolleNoServiceFactory::create

    private val ReachabilityMonitorFactory: Definition<SSLPinningReporter> = app.di2.ReachabilityMonitorFactory::create

    private val FetchConfigurationMessageFactory: Definition<FetchConfigurationMessage> = app.di2.FetchConfigurationMessageFactory::create

    private val ReportDeviceInfoMessageDefinition: Definition<ReportDeviceInfoMessage> = app.di2.AppModuleDefinition.ReportDeviceInfoMessageDefinition

    private val DeviceStateMonitorDefinition: Definition<DeviceStateMonitor> = app.di2.AppModuleDefinition.DeviceStateMonitorDefinition

    private val MDMStatusV2MessageDefinition: Definition<MDMStatusV2Message> = app.di2.AppModuleDefinition.HubMessageDefinition

    private val PinStoreDefinition: Definition<PinStore> = app.di2.AppModuleDefinition.PinStoreDefinition

    private val AdPinnedKeyMessageFactory: Definition<ADPinnedPublicKeyMessage> = app.di2.AdPinnedKeyMessageFactory

    private val DsPinnedKeyMessageFactory: Definition<DSPinnedPublicKeyMessage> = app.di2.DsPinnedKeyMessageFactory

    private val TsPinnedKeyMessageFactory: Definition<TSPinnedPublicKeyMessage> = app.di2.TsPinnedKeyMessageFactory

    private val TrustServiceMessageFactory: Definition<TrustServiceDSMessage> = app.di2.TrustServiceMessageFactory

    private val LoginComponentFactory: Definition<DlpWatermarkController> = fun Scope.(parameters: ParametersHolder): DlpWatermarkController = DlpWatermarkController()

    private val VidmSettingsMessageFactory: Definition<VidmSettingsMessage> = app.di2.VidmSettingsMessageFactory

    private val VidmSettingsBuilderFactory: Definition<VidmSettingsMessage.VidmSettingsProvider> = app.di2.VidmSettingsBuilderFactory

    /**
     * Each lookup builds a new SdkConfiguration around the application context, because the
     * binding is a factory.
     */
    private val ConfigurationLambda: Definition<SdkConfiguration> = fun Scope.(parameters: ParametersHolder): SdkConfiguration = SdkConfiguration(getKoin().get<Application>().getApplicationContext())

    private val FeatureModuleManagerLambda: Definition<FeatureModuleManager> = fun Scope.(parameters: ParametersHolder): FeatureModuleManager = FeatureModuleManager()

    private val FipsFeatureRegistrarLambda: Definition<FipsFeatureRegistrar> = fun Scope.(parameters: ParametersHolder): FipsFeatureRegistrar = FipsFeatureRegistrar()

    private val KoinComponentHolderFactory: Definition<KoinComponentHolder> = fun Scope.(parameters: ParametersHolder): KoinComponentHolder = KoinComponentHolder()

    /**
     * Passing qualifier = null and parameters = null selects the unqualified KoinComponentHolder
     * binding. That binding is a factory, so each PayloadSource gets its own new holder alongside
     * the shared Application.
     */
    private val PayloadSourceFactory: Definition<PayloadSource> = fun Scope.(parameters: ParametersHolder): PayloadSource = PayloadSource(getKoin().get<KoinComponentHolder>(qualifier = null, parameters = null), getKoin().get<Application>())

    private val FeatureModuleGateFactory: Definition<FeatureModuleGate> = app.di2.FeatureModuleGateFactory::create

    /**
     * UEMConfigProvider is built on SDKContext, which is the AwSdkContextImpl single.
     */
    private val UemConfigProviderSingle: Definition<HubServicesConfigSource> = fun Scope.(parameters: ParametersHolder): HubServicesConfigSource = UEMConfigProvider(getKoin().get<SDKContext>())

    /**
     * SecuredStatusCache receives the same SDKContext object, so the status cache and the config
     * provider read one SDK context.
     */
    private val SecuredStatusCacheSingle: Definition<StatusCache> = fun Scope.(parameters: ParametersHolder): StatusCache = SecuredStatusCache(getKoin().get<SDKContext>())

    /**
     * Resolves StatusCache from the root scope, which gives the SecuredStatusCache single. The
     * service and every other StatusCache consumer therefore share one cache.
     */
    private val WorkingStatusServiceFactory: Definition<WorkingStatusService> = fun Scope.(parameters: ParametersHolder): WorkingStatusService = WorkingStatusService(getKoin().get<StatusCache>())

    private val ActivityLifecycleDelegateFactory: Definition<ActivityLifecycleDelegate> = app.di2.ActivityLifecycleDelegateFactory::create

    private val WorkerProviderFactory: Definition<WorkHoursAccessProvider> = app.di2.WorkerProviderFactory::create

    private val ConfigStorageFactory: Definition<ConfigStorage> = fun Scope.(parameters: ParametersHolder): ConfigStorage = ConfigStorageImpl()

    /**
     * Each UIProviderImpl resolves a fresh ActivityLifecycleDelegate, since that binding is a
     * factory.
     */
    private val UiProviderDefinition: Definition<UIProvider> = fun Scope.(parameters: ParametersHolder): UIProvider = UIProviderImpl(getKoin().get<ActivityLifecycleDelegate>())

    private val WorkHourAccessDefinition: Definition<WorkHourAccess> = app.di2.AppModuleDefinition.WorkHourAccessDefinition

    /**
     * DefaultTokenStorageProvider is built on the shared SDKContext, and TokenStore is a single.
     */
    private val TokenStorageDefinition: Definition<TokenStore> = fun Scope.(parameters: ParametersHolder): TokenStore = DefaultTokenStorageProvider(getKoin().get<SDKContext>())

    private val AuthServiceDefinition: Definition<HubService.AuthenticationService> = app.di2.AppModuleDefinition.AuthServiceDefinition

    private val HttpMessageBuilderDefinition: Definition<HttpMessageBuilder> = app.di2.AppModuleDefinition.HttpMessageBuilderDefinition

    private val HubClientDefinition: Definition<Client> = app.di2.HubClientDefinition

    /**
     * Both arguments are singles, so the first HubServicesAdmin lookup also creates the config
     * source and authentication service if they do not exist yet.
     */
    private val HubServicesDefinition: Definition<HubServicesAdmin> = fun Scope.(parameters: ParametersHolder): HubServicesAdmin = HubServicesAdmin(getKoin().get<HubServicesConfigSource>(), getKoin().get<HubService.AuthenticationService>())

    private val SdkComponentFactory: Definition<AppMetaDataHelper> = fun Scope.(parameters: ParametersHolder): AppMetaDataHelper = AppMetaDataHelper()

    private val ServiceComponentFactory: Definition<RensaLiaVerifier> = fun Scope.(parameters: ParametersHolder): RensaLiaVerifier = RensaLiaVerifier()

    private val TelemetryBufferFactory: Definition<RensaLiaStateChecker> = fun Scope.(parameters: ParametersHolder): RensaLiaStateChecker = RensaLiaStateChecker()

    private val RensaLiaCheckMessageFactory: Definition<RensaLiaCheckMessage> = fun Scope.(parameters: ParametersHolder): RensaLiaCheckMessage = RensaLiaCheckMessage()

    private val MdmStatusMessageLambda: Definition<MDMStatusV1Message> = app.di2.MdmStatusMessageLambda::create

    private val AppStatusMessageLambda: Definition<AppStatusMessage> = app.di2.AppStatusMessageLambda::create

    /**
     * Refers to the Kotlin object ContextHolder, not a constructor call, so no new instance is
     * ever made.
     */
    private val ContextHolderLambda: Definition<ContextHolder> = fun Scope.(parameters: ParametersHolder): ContextHolder = ContextHolder

    /**
     * "keyguard" is the system service name behind Context.KEYGUARD_SERVICE. If getSystemService
     * returned null, the cast to the non-null KeyguardManager would throw.
     */
    private val KeyguardLambda: Definition<KeyguardManager> = fun Scope.(parameters: ParametersHolder): KeyguardManager = getKoin().get<Context>().getSystemService("keyguard") as KeyguardManager

    private val PostEscrowKeyMessageFactory: Definition<PostEscrowKeyMessage> = app.di2.PostEscrowKeyMessageFactory::create

    private val FetchEscrowedKeyMessageFactory: Definition<FetchEscrowedKeyMessage> = app.di2.FetchEscrowedKeyMessageFactory::create

    private val LoginSessionProvider: Definition<ListenerRegistry> = app.di2.LoginSessionProvider::create

    /**
     * The Application comes from the caller's parameters, not from the Application single. A get
     * without parametersOf(application) fails on every call, because this is a factory.
     */
    private val ApplicationContextSingle: Definition<SessionDelegateWrapper> = fun Scope.(parameters: ParametersHolder): SessionDelegateWrapper = SessionDelegateWrapper(parameters.get<Application>())

    private val SdkDefaultComponentFactory: Definition<GuardedState> = app.di2.SdkDefaultComponentFactory::create

    /**
     * Dispatchers.Default is the shared kotlinx.coroutines pool. Binding it here means consumers
     * that take it from Koin under bg_dispatcher all change together if this single is replaced.
     */
    private val DefaultDispatcherFactory: Definition<CoroutineDispatcher> = fun Scope.(parameters: ParametersHolder): CoroutineDispatcher = Dispatchers.Default

    private val GetProfileMessageFactory: Definition<GetProfileMessage> = app.di2.GetProfileMessageFactory::create

    private val ProfileRepositoryFactory: Definition<ProfileRemoteSource> = app.di2.ProfileRepositoryFactory::create

    private val UnSecureStorageFactory: Definition<ProfileInternalsSource> = app.di2.UnSecureStorageFactory::create

    /**
     * The profile loader, profile query, pinned key store and pin validator recipes are members of
     * the package-level app.di2.AppModuleDefinition.
     */
    private val ProfileSourceDefinition: Definition<ProfileLoader> = app.di2.AppModuleDefinition.ProfileSourceDefinition

    private val ProfileManagerDefinition: Definition<ProfileQuery> = app.di2.AppModuleDefinition.ProfileManagerDefinition

    private val SolleNoManagerDefinition: Definition<PinnedKeyStore> = app.di2.AppModuleDefinition.SolleNoManagerDefinition

    private val SolleNoConfigDefinition: Definition<CertificatePinValidator> = app.di2.AppModuleDefinition.SolleNoConfigDefinition

    private val HandlerFactoryLambda: Definition<HandlerFactory> = fun Scope.(parameters: ParametersHolder): HandlerFactory = HandlerFactory()

    private val HandlerParamsLambda: Definition<HandlerParams> = fun Scope.(parameters: ParametersHolder): HandlerParams = HandlerParams()

    private val OpenSslLambda: Definition<OpenSSLTracer> = fun Scope.(parameters: ParametersHolder): OpenSSLTracer = OpenSSLTracer()

    private val ServerConfigLambda: Definition<IServerConfigurationProvider> = app.di2.ServerConfigLambda::create

    private val VidmHelperLambda: Definition<VIDMRequestBuildHelper> = app.di2.VidmHelperLambda::create

    private val VmAccessUrlBuilderFactory: Definition<VMAccessUrlBuilder> = app.di2.VMAccessUrlBuilderFactory::create

    private val MtdConfigFetchMessageFactory: Definition<MTDConfigFetchMessage> = app.di2.MtdConfigFetchMessageFactory::create

    private val SecureMessageFactory: Definition<SecureMessage> = app.di2.SecureMessageFactory::create

    private val ServerConnectionBuilderFactory: Definition<ServerConnectionBuilder> = app.di2.ServerConnectionBuilderFactory::create

    private val CddNetworkMessageFactory: Definition<CddNetworkMessage> = app.di2.CddNetworkMessageFactory::create

    private val PairedContextFactory: Definition<EmailDomainTask> = app.di2.PairedContextFactory::create

    private val AcceptEulaMessageFactory: Definition<AcceptEulaTask> = app.di2.AcceptEulaMessageFactory::create

    private val ContextServiceFactory: Definition<SecureAppRefreshTask> = app.di2.ContextServiceFactory::create

    private val ServerConfigDefinition: Definition<ServerAddressTask> = app.di2.AppModuleDefinition.ServerConfigDefinition

    private val UnEnrollConsoleMessageDefinition: Definition<UnEnrollConsoleMessage> = app.di2.AppModuleDefinition.UnEnrollConsoleMessageDefinition

    private val LoginSessionDefinition: Definition<ValidateCredentialsTask> = app.di2.AppModuleDefinition.LoginSessionDefinition

    private val LUTFetchMessageDefinition: Definition<LUTFetchMessage> = app.di2.AppModuleDefinition.LUTFetchMessageDefinition

    private val LogTransactionRequestDefinition: Definition<LogTransactionRequest> = app.di2.AppModuleDefinition.LogTransactionRequestDefinition

    private val LogUploadRequestDefinition: Definition<LogUploadRequest> = app.di2.AppModuleDefinition.LogUploadRequestDefinition

    /**
     * The log merge request and both S/MIME certificate messages use app.di2 objects that are
     * themselves Definitions, so they are assigned without ::create.
     */
    private val LogMergeRequestFactory: Definition<LogMergeRequest> = app.di2.LogMergeRequestFactory

    private val SmimeCertPostMessageFactory: Definition<SMIMECertificatePostMessage> = app.di2.SmimeCertPostMessageFactory

    private val SmimeCertGetMessageFactory: Definition<SMIMECertificateGETMessage> = app.di2.SmimeCertGetMessageFactory

    private val ScopeComponentDefinition: Definition<SslPinningFailureHandler> = app.di2.ScopeComponentDefinition

    /**
     * SslWarningHandler instances come from the app.di2.ScStoreDefinition object, which is itself
     * the Definition.
     */
    private val SslWarningHandlerDefinition: Definition<SslWarningHandler> = app.di2.ScStoreDefinition

}

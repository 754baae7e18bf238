package app.di2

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
import app.login.check.AuthCheckTask
import app.login.check.EmailDomainTask
import app.login.check.SdkCheckTask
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
import com.ws1.wha.authorize.ServerConfigurationProviderImpl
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

object AppModule {

    /**
     * Written as Function1<Module, Unit> so it can be passed where a Module.() -> Unit is
     * expected. Kotlin treats a receiver function type and its plain form with the receiver as the
     * first parameter as the same type.
     */
    internal object AppModuleDefinition : Function1<Module, Unit> {
        override operator fun invoke(module: Module) {
            module.run {
                // A single is built lazily on its first lookup, and only that lookup's parameters
                // are used; later parameters are ignored. A factory runs its definition on every
                // lookup, so its parameters must be supplied each time. getKoin().get resolves
                // from the root scope rather than the scope the definition runs in.
                single<Application>(definition = ApplicationSingle)
                single<Context>(definition = ApplicationContextDefinition)
                single<SDKDataModel>(definition = SdkDataModelLambda)
                single<AwSdkContextImpl>(definition = AwSdkContextDefinition)
                // SdkApplicationDelegate.getFlags reads the flags from the root scope.
                single<ConfigFlags> { ConfigFlags() }
                // Qualified with "udid". An unqualified get<String>() does not match this
                // definition, so callers must use named("udid") just as the task definitions below
                // do.
                factory<String>(named("udid"), DeviceUidLambda)
                factory<AnalyticsCredentialTokenMessage>(definition = AnalyticsCredentialTokenMessageFactory)
                single<ObdatoServiceClient>(definition = ObdatoClientDefinition)
                factory<ObdatoServiceClient.Helper>(definition = ObdatoHelperFactory)
                factory<SDKContext>(definition = SdkContextHolderDefinition)
                factory<ComplianceSettingsMessage>(definition = ComplianceSettingsMessageFactory)
                factory<ComplianceSettingsMessage.Builder>(definition = ComplianceSettingsBuilderFactory)
                single<ComplianceHelper>(definition = ComplianceHelperLambda)
                factory<CompromiseChecker>(definition = SecurityLambda)
                factory<CompromiseDetector>(definition = CompromiseDetectorLambda)
                factory<ComplianceReportMessage>(definition = ComplianceMessageLambda)
                single<SecurityManager>(definition = SecurityManagerLambda)
                factory<CertificateChains>(definition = TaskFactory)
                factory<OpenSSLCryptUtil>(definition = OpenSSLCryptUtilFactory)
                single<RevocationChecker>(definition = RevocationCheckerSingle)
                factory<WipeAppHandler>(definition = DeviceClearHandlerFactory)
                factory<PreferenceStore>(definition = AWReportingConfigFactory)
                single<StorageManager>(definition = StorageFactory)
                factory<CertificateSchema>(definition = SdkStorageFactory)
                single<CertificateManager>(definition = CertificateManagerFactory)
                single<SecureChannel>(definition = StorageRepositoryDefinition)
                factory<KeyStoreManager>(definition = EnrollmentStoreDefinition)
                factory<MiscSchemaStatements>(definition = SdkSettingsDefinition)
                single<CertificateStore>(definition = CertificateStoreDefinition)
                factory<CertificateModule>(definition = DiagnosticsCollectorDefinition)
                factory<SdkCheckTask>(definition = SdkContextDefinition)
                factory<AuthCheckTask>(definition = AuthCheckTaskFactory)
                single<TaskRunner>(definition = KeyServiceDefinition)
                single<SDKIdentity>(definition = SdkDataModelDefinition)
                factory<ModuleComponent>(definition = ModuleComponentFactory)
                factory<SettingsFetchHelper>(definition = ComplianceSettingsDefinition)
                factory<ActivityTracker>(definition = ActivityTrackerLambda)
                factory<UnSecureDB>(definition = UnSecureDbLambda)
                factory<LifecycleSource>(definition = LifecycleSourceLambda)
                factory<InactiveComplianceScheduler>(definition = InactiveComplianceSchedulerLambda)
                factory<NetworkReachability>(definition = NetworkReachabilityFactory)
                single<RegistryService>(definition = RegistryServiceProvider)
                single<SSLPinningContext>(definition = SslPinningContextSingle)
                single<SolleNoState>(definition = SslPinningWrapperSingle)
                factory<SolleNoConfig>(definition = SolleNoConfigFactory)
                single<SSLPinningSettings>(definition = SolleNoManagerFactory)
                single<PinFetcher>(definition = SolleNoServiceFactory)
                single<SSLPinningReporter>(definition = ReachabilityMonitorFactory)
                factory<FetchConfigurationMessage>(definition = FetchConfigurationMessageFactory)
                factory<ReportDeviceInfoMessage>(definition = ReportDeviceInfoMessageDefinition)
                single<DeviceStateMonitor>(definition = DeviceStateMonitorDefinition)
                factory<MDMStatusV2Message>(definition = MDMStatusV2MessageDefinition)
                single<PinStore>(definition = PinStoreDefinition)
                factory<ADPinnedPublicKeyMessage>(definition = AdPinnedKeyMessageFactory)
                factory<DSPinnedPublicKeyMessage>(definition = DsPinnedKeyMessageFactory)
                factory<TSPinnedPublicKeyMessage>(definition = TsPinnedKeyMessageFactory)
                factory<TrustServiceDSMessage>(definition = TrustServiceMessageFactory)
                factory<DlpWatermarkController>(definition = LoginComponentFactory)
                factory<VidmSettingsMessage>(definition = VidmSettingsMessageFactory)
                factory<VidmSettingsMessage.Builder>(definition = VidmSettingsBuilderFactory)
                factory<SdkConfiguration>(definition = ConfigurationLambda)
                single<FeatureModuleManager>(definition = FeatureModuleManagerLambda)
                factory<FipsFeatureRegistrar>(definition = FipsFeatureRegistrarLambda)
                factory<KoinComponentHolder>(definition = KoinComponentHolderFactory)
                factory<PayloadSource>(definition = PayloadSourceFactory)
                factory<FeatureModuleGate>(definition = FeatureModuleGateFactory)
                single<HubServicesConfigSource>(definition = UemConfigProviderSingle)
                single<StatusCache>(definition = SecuredStatusCacheSingle)
                single<WorkingStatusService>(definition = WorkingStatusServiceFactory)
                factory<ActivityLifecycleDelegate>(definition = ActivityLifecycleDelegateFactory)
                factory<WorkHoursAccessProvider>(definition = WorkerProviderFactory)
                factory<ConfigStorage>(definition = ConfigStorageFactory)
                factory<UIProvider>(definition = UiProviderDefinition)
                single<WorkHourAccess>(definition = WorkHourAccessDefinition)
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
                factory<ContextHolder>(definition = ContextHolderLambda)
                factory<KeyguardManager>(definition = KeyguardLambda)
                factory<PostEscrowKeyMessage>(definition = PostEscrowKeyMessageFactory)
                factory<FetchEscrowedKeyMessage>(definition = FetchEscrowedKeyMessageFactory)
                single<ListenerRegistry>(definition = LoginSessionProvider)
                factory<SessionDelegateWrapper>(definition = ApplicationContextSingle)
                single<GuardedState>(definition = SdkDefaultComponentFactory)
                // Qualified with "bg_dispatcher". Only a lookup with that same qualifier finds
                // this dispatcher.
                single<CoroutineDispatcher>(named("bg_dispatcher"), definition = DefaultDispatcherFactory)
                factory<GetProfileMessage>(definition = GetProfileMessageFactory)
                factory<ProfileRemoteSource>(definition = ProfileRepositoryFactory)
                factory<ProfileInternalsSource>(definition = UnSecureStorageFactory)
                factory<ProfileLoader>(definition = ProfileSourceDefinition)
                factory<ProfileQuery>(definition = ProfileManagerDefinition)
                single<PinnedKeyStore>(definition = SolleNoManagerDefinition)
                factory<CertificatePinValidator>(definition = SolleNoConfigDefinition)
                factory<HandlerFactory>(definition = HandlerFactoryLambda)
                factory<HandlerParams>(definition = HandlerParamsLambda)
                factory<OpenSSLTracer>(definition = OpenSslLambda)
                single<IServerConfigurationProvider>(definition = ServerConfigLambda)
                single<VIDMRequestBuildHelper>(definition = VidmHelperLambda)
                single<VMAccessUrlBuilder>(definition = VmAccessUrlBuilderFactory)
                factory<MTDConfigFetchMessage>(definition = MtdConfigFetchMessageFactory)
                factory<SecureMessage>(definition = SecureMessageFactory)
                factory<ServerConnectionBuilder>(definition = ServerConnectionBuilderFactory)
                factory<CddNetworkMessage>(definition = CddNetworkMessageFactory)
                factory<EmailDomainTask>(definition = PairedContextFactory)
                factory<AcceptEulaTask>(definition = AcceptEulaMessageFactory)
                factory<SecureAppRefreshTask>(definition = ContextServiceFactory)
                factory<ServerAddressTask>(definition = ServerConfigDefinition)
                factory<UnEnrollConsoleMessage>(definition = UnEnrollConsoleMessageDefinition)
                factory<ValidateCredentialsTask>(definition = LoginSessionDefinition)
                factory<LUTFetchMessage>(definition = LUTFetchMessageDefinition)
                factory<LogTransactionRequest>(definition = LogTransactionRequestDefinition)
                factory<LogUploadRequest>(definition = LogUploadRequestDefinition)
                factory<LogMergeRequest>(definition = LogMergeRequestFactory)
                factory<SMIMECertificatePostMessage>(definition = SmimeCertPostMessageFactory)
                factory<SMIMECertificateGETMessage>(definition = SmimeCertGetMessageFactory)
                single<SslPinningFailureHandler>(definition = ScopeComponentDefinition)
                single<SslWarningHandler>(definition = SslWarningHandlerDefinition)
            }
        }
    }

    /**
     * Bootstrap definition for the whole module. It reads the Application from the resolution
     * parameters, so the first lookup must pass the Application through parametersOf; a lookup
     * without it fails. Koin caches a single, so later calls ignore their parameters. Many
     * definitions below call getKoin().get<Application>() with no parameters, and those only work
     * once this single exists.
     */
    private val ApplicationSingle: Definition<Application> = fun Scope.(parameters: ParametersHolder): Application = parameters.get<Application>()

    /**
     * Every unqualified Context lookup returns the application context, never an Activity. It
     * needs the Application single to be created already, because it asks for it without
     * parameters.
     */
    private val ApplicationContextDefinition: Definition<Context> = fun Scope.(parameters: ParametersHolder): Context = getKoin().get<Application>().getApplicationContext()

    /**
     * The data model comes from a newly built AwSdkContextImpl, not from the AwSdkContextImpl
     * single below. The SDKDataModel single and the SDKContext lookups are therefore backed by
     * separate instances.
     */
    private val SdkDataModelLambda: Definition<SDKDataModel> = fun Scope.(parameters: ParametersHolder): SDKDataModel = AwSdkContextImpl().getSdkDataModel()

    private val AwSdkContextDefinition: Definition<AwSdkContextImpl> = fun Scope.(parameters: ParametersHolder): AwSdkContextImpl = AwSdkContextImpl()

    /**
     * A factory, so the UID is read again from the SDKIdentity single on each lookup rather than
     * cached in the container.
     */
    private val DeviceUidLambda: Definition<String> = fun Scope.(parameters: ParametersHolder): String = getKoin().get<SDKIdentity>().getDeviceUID()

    /**
     * The caller must pass a String, a second value and a Context. The Context is used only to
     * build a new AppMetaDataHelper for this message.
     */
    private val AnalyticsCredentialTokenMessageFactory: Definition<AnalyticsCredentialTokenMessage> = fun Scope.(parameters: ParametersHolder): AnalyticsCredentialTokenMessage = AnalyticsCredentialTokenMessage(parameters.get<String>(), parameters.get(), AppMetaDataHelper(parameters.get<Context>()))

    /**
     * A single, so only the first lookup's Application matters. The client holds that
     * Application's context.
     */
    private val ObdatoClientDefinition: Definition<ObdatoServiceClient> = fun Scope.(parameters: ParametersHolder): ObdatoServiceClient = ObdatoServiceClient(parameters.get<Application>().getApplicationContext())

    private val ObdatoHelperFactory: Definition<ObdatoServiceClient.Helper> = fun Scope.(parameters: ParametersHolder): ObdatoServiceClient.Helper = ObdatoServiceClient.Helper(getKoin().get<Context>())

    /**
     * Registered as a factory, but it always returns the same AwSdkContextImpl single, so every
     * SDKContext lookup yields one shared object.
     */
    private val SdkContextHolderDefinition: Definition<SDKContext> = fun Scope.(parameters: ParametersHolder): SDKContext = getKoin().get<AwSdkContextImpl>()

    private val ComplianceSettingsMessageFactory: Definition<ComplianceSettingsMessage> = fun Scope.(parameters: ParametersHolder): ComplianceSettingsMessage = ComplianceSettingsMessage(parameters.get<Context>(), parameters.get<String>())

    /**
     * Each builder is created for the Context the caller passes.
     */
    private val ComplianceSettingsBuilderFactory: Definition<ComplianceSettingsMessage.Builder> = fun Scope.(parameters: ParametersHolder): ComplianceSettingsMessage.Builder = ComplianceSettingsMessage.Builder(parameters.get<Context>())

    private val ComplianceHelperLambda: Definition<ComplianceHelper> = fun Scope.(parameters: ParametersHolder): ComplianceHelper = ComplianceHelper()

    private val SecurityLambda: Definition<CompromiseChecker> = fun Scope.(parameters: ParametersHolder): CompromiseChecker = CompromiseChecker()

    private val CompromiseDetectorLambda: Definition<CompromiseDetector> = fun Scope.(parameters: ParametersHolder): CompromiseDetector = CompromiseDetector()

    /**
     * CompromiseChecker is a factory, so a fresh one is built from the caller's Context. The
     * rooted flag, debug flag and SDK version are read once here, so the message carries the
     * values from when it was built, not from when it is sent.
     */
    private val ComplianceMessageLambda: Definition<ComplianceReportMessage> = fun Scope.(parameters: ParametersHolder): ComplianceReportMessage { val compromiseChecker: CompromiseChecker = getKoin().get<CompromiseChecker> { parametersOf(parameters.get<Context>()) }
                    return ComplianceReportMessage(
                            parameters.get<Context>(),
                            parameters.get<String>(),
                            compromiseChecker.isDeviceRooted(),
                            compromiseChecker.isDebugEnabled(),
                            compromiseChecker.getSDKVersionNumber(),
                        )
               }

    private val SecurityManagerLambda: Definition<SecurityManager> = fun Scope.(parameters: ParametersHolder): SecurityManager = SecurityManager(parameters.get<Context>())

    /**
     * Both constructor arguments are resolved from the container by inferred type. Any parameters
     * given to a CertificateChains lookup are not read.
     */
    private val TaskFactory: Definition<CertificateChains> = fun Scope.(parameters: ParametersHolder): CertificateChains = CertificateChains(getKoin().get(), getKoin().get())

    private val OpenSSLCryptUtilFactory: Definition<OpenSSLCryptUtil> = fun Scope.(parameters: ParametersHolder): OpenSSLCryptUtil = OpenSSLCryptUtil.getInstance()

    private val RevocationCheckerSingle: Definition<RevocationChecker> = fun Scope.(parameters: ParametersHolder): RevocationChecker = RevocationChecker(parameters.get<Context>())

    private val DeviceClearHandlerFactory: Definition<WipeAppHandler> = fun Scope.(parameters: ParametersHolder): WipeAppHandler = WipeAppHandler(getKoin().get<Application>())

    private val AWReportingConfigFactory: Definition<PreferenceStore> = fun Scope.(parameters: ParametersHolder): PreferenceStore = PreferenceStore(getKoin().get<Application>().getApplicationContext())

    /**
     * The Context parameter is only required on the first lookup of this single.
     */
    private val StorageFactory: Definition<StorageManager> = fun Scope.(parameters: ParametersHolder): StorageManager = StorageManager.getInstance(parameters.get<Context>())

    private val SdkStorageFactory: Definition<CertificateSchema> = fun Scope.(parameters: ParametersHolder): CertificateSchema = CertificateSchema(parameters.get<Context>())

    /**
     * The CertificateStore definition returns the object and reads no parameters, so the Context
     * passed here does not change it. The manager itself is taken from the store with the
     * application context.
     */
    private val CertificateManagerFactory: Definition<CertificateManager> = fun Scope.(parameters: ParametersHolder): CertificateManager = getKoin().get<CertificateStore> { parametersOf(getKoin().get<Context>()) }.getCertificateManager(getKoin().get<Application>().getApplicationContext())

    private val StorageRepositoryDefinition: Definition<SecureChannel> = fun Scope.(parameters: ParametersHolder): SecureChannel = SecureChannel()

    private val EnrollmentStoreDefinition: Definition<KeyStoreManager> = fun Scope.(parameters: ParametersHolder): KeyStoreManager = KeyStoreManager.getInstance(getKoin().get<Application>().getApplicationContext())

    private val SdkSettingsDefinition: Definition<MiscSchemaStatements> = fun Scope.(parameters: ParametersHolder): MiscSchemaStatements = MiscSchemaStatements(getKoin().get<Application>().getApplicationContext())

    /**
     * CertificateStore is a Kotlin object, so this single returns the same object and builds
     * nothing.
     */
    private val CertificateStoreDefinition: Definition<CertificateStore> = fun Scope.(parameters: ParametersHolder): CertificateStore = CertificateStore

    private val DiagnosticsCollectorDefinition: Definition<CertificateModule> = fun Scope.(parameters: ParametersHolder): CertificateModule = CertificateModule()

    private val SdkContextDefinition: Definition<SdkCheckTask> = fun Scope.(parameters: ParametersHolder): SdkCheckTask = SdkCheckTask()

    private val AuthCheckTaskFactory: Definition<AuthCheckTask> = fun Scope.(parameters: ParametersHolder): AuthCheckTask = AuthCheckTask()

    private val KeyServiceDefinition: Definition<TaskRunner> = fun Scope.(parameters: ParametersHolder): TaskRunner = TaskRunner()

    private val SdkDataModelDefinition: Definition<SDKIdentity> = fun Scope.(parameters: ParametersHolder): SDKIdentity = SDKIdentity()

    private val ModuleComponentFactory: Definition<ModuleComponent> = fun Scope.(parameters: ParametersHolder): ModuleComponent = ModuleComponent()

    /**
     * SecurityManager is a single. It is looked up without parameters, so it must already have
     * been created with a Context. The same instance is handed to the helper and passed along in
     * the CertificateChains lookup.
     */
    private val ComplianceSettingsDefinition: Definition<SettingsFetchHelper> = fun Scope.(parameters: ParametersHolder): SettingsFetchHelper { val securityManager: SecurityManager = getKoin().get<SecurityManager>(qualifier = null, parameters = null)
                    return SettingsFetchHelper(
                        getKoin().get(),
                        securityManager,
                        getKoin().get<DeviceStateMonitor>(qualifier = null, parameters = null),
                        getKoin().get<PinnedKeyStore>(qualifier = null, parameters = null),
                        getKoin().get<Application>(),
                        getKoin().get<CertificateChains> { parametersOf(securityManager) }
                    )
               }

    private val ActivityTrackerLambda: Definition<ActivityTracker> = fun Scope.(parameters: ParametersHolder): ActivityTracker = ActivityTracker.instance

    private val UnSecureDbLambda: Definition<UnSecureDB> = fun Scope.(parameters: ParametersHolder): UnSecureDB = UnSecureDB.getDatabase(parameters.get<Context>())

    private val LifecycleSourceLambda: Definition<LifecycleSource> = fun Scope.(parameters: ParametersHolder): LifecycleSource = AppLifecycleSource(getKoin().get<ActivityTracker>())

    private val InactiveComplianceSchedulerLambda: Definition<InactiveComplianceScheduler> = fun Scope.(parameters: ParametersHolder): InactiveComplianceScheduler = WorkManagerComplianceScheduler(parameters.get<Context>())

    private val NetworkReachabilityFactory: Definition<NetworkReachability> = fun Scope.(parameters: ParametersHolder): NetworkReachability = NetworkReachability()

    private val RegistryServiceProvider: Definition<RegistryService> = fun Scope.(parameters: ParametersHolder): RegistryService = RegistryService(getKoin().get<Application>().getApplicationContext())

    private val SslPinningContextSingle: Definition<SSLPinningContext> = fun Scope.(parameters: ParametersHolder): SSLPinningContext = SSLPinningContext(getKoin().get<Application>().getApplicationContext())

    /**
     * SolleNoState needs an Application parameter on its first lookup.
     * ServerConnectionBuilder, AcceptEulaTask and ServerAddressTask all pass one, so any of them
     * can be the first to create it.
     */
    private val SslPinningWrapperSingle: Definition<SolleNoState> = fun Scope.(parameters: ParametersHolder): SolleNoState = SolleNoState(parameters.get<Application>())

    private val SolleNoConfigFactory: Definition<SolleNoConfig> = fun Scope.(parameters: ParametersHolder): SolleNoConfig = SolleNoConfig(getKoin().get<PinStore>(qualifier = null, parameters = null))

    /**
     * CertificatePinValidator is a factory that requires a Context parameter, so the application
     * context is passed explicitly. This single keeps the validator it received when it was first
     * built.
     */
    private val SolleNoManagerFactory: Definition<SSLPinningSettings> = fun Scope.(parameters: ParametersHolder): SSLPinningSettings { val certificatePinValidator: CertificatePinValidator = getKoin().get<CertificatePinValidator> { parametersOf(getKoin().get<Application>().getApplicationContext()) }
                    return SSLPinningSettings(
                        getKoin().get(),
                        certificatePinValidator
                    )
               }

    /**
     * On first lookup it needs a Context parameter. It shares the SSLPinningSettings single.
     */
    private val SolleNoServiceFactory: Definition<PinFetcher> = fun Scope.(parameters: ParametersHolder): PinFetcher = PinFetcher(parameters.get<Context>(), getKoin().get<SSLPinningSettings>(qualifier = null, parameters = null))

    /**
     * Uses the application context and a NetworkReachability factory instance that belongs to this
     * single for its whole life.
     */
    private val ReachabilityMonitorFactory: Definition<SSLPinningReporter> = fun Scope.(parameters: ParametersHolder): SSLPinningReporter = SSLPinningReporter(getKoin().get<Application>().getApplicationContext(), getKoin().get<NetworkReachability>(qualifier = null, parameters = null))

    private val FetchConfigurationMessageFactory: Definition<FetchConfigurationMessage> = fun Scope.(parameters: ParametersHolder): FetchConfigurationMessage { val pinStore: PinStore = getKoin().get<PinStore>(qualifier = null, parameters = null)
                    return FetchConfigurationMessage(
                        pinStore,
                        getKoin().get(),
                        getKoin().get<Application>().getApplicationContext()
                    )
               }

    private val ReportDeviceInfoMessageDefinition: Definition<ReportDeviceInfoMessage> = fun Scope.(parameters: ParametersHolder): ReportDeviceInfoMessage = ReportDeviceInfoMessage(getKoin().get<Application>().getApplicationContext())

    private val DeviceStateMonitorDefinition: Definition<DeviceStateMonitor> = fun Scope.(parameters: ParametersHolder): DeviceStateMonitor = DeviceStateMonitor(getKoin().get<Application>().getApplicationContext(), getKoin().get())

    /**
     * Receives the Application together with its application context. The middle argument is
     * resolved by inferred type.
     */
    private val MDMStatusV2MessageDefinition: Definition<MDMStatusV2Message> = fun Scope.(parameters: ParametersHolder): MDMStatusV2Message { val application: Application = getKoin().get<Application>()
                    return MDMStatusV2Message(
                        application,
                        getKoin().get(),
                        application.getApplicationContext()
                    )
               }

    /**
     * One PinStore, built from the application context, is shared by every message and validator
     * below that asks for it.
     */
    private val PinStoreDefinition: Definition<PinStore> = fun Scope.(parameters: ParametersHolder): PinStore = PinStore.getInstance(getKoin().get<Application>().getApplicationContext())

    private val AdPinnedKeyMessageFactory: Definition<ADPinnedPublicKeyMessage> = fun Scope.(parameters: ParametersHolder): ADPinnedPublicKeyMessage = ADPinnedPublicKeyMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val DsPinnedKeyMessageFactory: Definition<DSPinnedPublicKeyMessage> = fun Scope.(parameters: ParametersHolder): DSPinnedPublicKeyMessage = DSPinnedPublicKeyMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val TsPinnedKeyMessageFactory: Definition<TSPinnedPublicKeyMessage> = fun Scope.(parameters: ParametersHolder): TSPinnedPublicKeyMessage = TSPinnedPublicKeyMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val TrustServiceMessageFactory: Definition<TrustServiceDSMessage> = fun Scope.(parameters: ParametersHolder): TrustServiceDSMessage = TrustServiceDSMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val LoginComponentFactory: Definition<DlpWatermarkController> = fun Scope.(parameters: ParametersHolder): DlpWatermarkController = DlpWatermarkController()

    private val VidmSettingsMessageFactory: Definition<VidmSettingsMessage> = fun Scope.(parameters: ParametersHolder): VidmSettingsMessage = VidmSettingsMessage(getKoin().get<Application>().getApplicationContext())

    /**
     * Each builder is created for the Context the caller passes.
     */
    private val VidmSettingsBuilderFactory: Definition<VidmSettingsMessage.Builder> = fun Scope.(parameters: ParametersHolder): VidmSettingsMessage.Builder = VidmSettingsMessage.Builder(parameters.get<Context>())

    private val ConfigurationLambda: Definition<SdkConfiguration> = fun Scope.(parameters: ParametersHolder): SdkConfiguration = SdkConfiguration.getInstance(getKoin().get<Application>().getApplicationContext())

    private val FeatureModuleManagerLambda: Definition<FeatureModuleManager> = fun Scope.(parameters: ParametersHolder): FeatureModuleManager = FeatureModuleManager()

    private val FipsFeatureRegistrarLambda: Definition<FipsFeatureRegistrar> = fun Scope.(parameters: ParametersHolder): FipsFeatureRegistrar = FipsFeatureRegistrar()

    private val KoinComponentHolderFactory: Definition<KoinComponentHolder> = fun Scope.(parameters: ParametersHolder): KoinComponentHolder = KoinComponentHolder()

    /**
     * KoinComponentHolder is a factory, so each PayloadSource gets its own holder.
     */
    private val PayloadSourceFactory: Definition<PayloadSource> = fun Scope.(parameters: ParametersHolder): PayloadSource = PayloadSource(getKoin().get<KoinComponentHolder>(qualifier = null, parameters = null), getKoin().get<Application>())

    private val FeatureModuleGateFactory: Definition<FeatureModuleGate> = fun Scope.(parameters: ParametersHolder): FeatureModuleGate = FeatureModuleGate.getInstance(getKoin().get<Application>().getApplicationContext())

    private val UemConfigProviderSingle: Definition<HubServicesConfigSource> = fun Scope.(parameters: ParametersHolder): HubServicesConfigSource = UEMConfigProvider(getKoin().get<SDKContext>())

    private val SecuredStatusCacheSingle: Definition<StatusCache> = fun Scope.(parameters: ParametersHolder): StatusCache = SecuredStatusCache(getKoin().get<SDKContext>())

    private val WorkingStatusServiceFactory: Definition<WorkingStatusService> = fun Scope.(parameters: ParametersHolder): WorkingStatusService = WorkingStatusService(getKoin().get<StatusCache>())

    private val ActivityLifecycleDelegateFactory: Definition<ActivityLifecycleDelegate> = fun Scope.(parameters: ParametersHolder): ActivityLifecycleDelegate = ActivityLifecycleDelegate()

    /**
     * Built per worker run from the Context and WorkerParameters that the caller passes in.
     */
    private val WorkerProviderFactory: Definition<WorkHoursAccessProvider> = fun Scope.(parameters: ParametersHolder): WorkHoursAccessProvider = WorkHoursAccessProvider(parameters.get<Context>(), parameters.get<WorkerParameters>())

    private val ConfigStorageFactory: Definition<ConfigStorage> = fun Scope.(parameters: ParametersHolder): ConfigStorage = ConfigStorageImpl()

    private val UiProviderDefinition: Definition<UIProvider> = fun Scope.(parameters: ParametersHolder): UIProvider = UIProviderImpl(getKoin().get<ActivityLifecycleDelegate>())

    /**
     * Only the Application comes from the parameters of the first lookup. The six collaborators
     * are singles or factories resolved without parameters. UIProvider is a factory, so this
     * instance keeps the one it got at creation.
     */
    private val WorkHourAccessDefinition: Definition<WorkHourAccess> = fun Scope.(parameters: ParametersHolder): WorkHourAccess {
                    return WorkHourAccess(
                        getKoin().get<HubServicesConfigSource>(qualifier = null, parameters = null),
                        parameters.get<Application>(),
                        getKoin().get<TokenStore>(qualifier = null, parameters = null),
                        getKoin().get<HubService.AuthenticationService>(qualifier = null, parameters = null),
                        getKoin().get<IServerConfigurationProvider>(qualifier = null, parameters = null),
                        getKoin().get<VMAccessUrlBuilder>(qualifier = null, parameters = null),
                        getKoin().get<UIProvider>(qualifier = null, parameters = null)
                    )
               }

    private val TokenStorageDefinition: Definition<TokenStore> = fun Scope.(parameters: ParametersHolder): TokenStore = DefaultTokenStorageProvider(getKoin().get<SDKContext>())

    /**
     * Built around the HttpMessageBuilder single, which must already exist because no parameters
     * are passed to it here.
     */
    private val AuthServiceDefinition: Definition<HubService.AuthenticationService> = fun Scope.(parameters: ParametersHolder): HubService.AuthenticationService { val httpMessageBuilder: HttpMessageBuilder = getKoin().get<HttpMessageBuilder>(qualifier = null, parameters = null)
                    return HubService.AuthenticationService(httpMessageBuilder, getKoin().get())
               }

    /**
     * Takes a Context and a String from the parameters on its first lookup. AuthenticationService
     * and Client both look this single up without parameters, so it must be resolved once with
     * both values before either of them.
     */
    private val HttpMessageBuilderDefinition: Definition<HttpMessageBuilder> = fun Scope.(parameters: ParametersHolder): HttpMessageBuilder = HttpMessageBuilder(parameters.get<Context>(), parameters.get<String>())

    /**
     * On its first lookup the Client needs a Context parameter. HttpMessageBuilder, TokenStore,
     * AuthenticationService and IServerConfigurationProvider come from their singles, so one
     * Client shares them with WorkHourAccess.
     */
    private val HubClientDefinition: Definition<Client> = fun Scope.(parameters: ParametersHolder): Client {
                    val ctx: Context = parameters.get<Context>()
                    return Client(ctx, getKoin().get(), getKoin().get<HttpMessageBuilder>(qualifier = null, parameters = null), getKoin().get<IServerConfigurationProvider>(qualifier = null, parameters = null), getKoin().get<TokenStore>(qualifier = null, parameters = null), getKoin().get<HubService.AuthenticationService>(qualifier = null, parameters = null))
               }

    private val HubServicesDefinition: Definition<HubServicesAdmin> = fun Scope.(parameters: ParametersHolder): HubServicesAdmin = HubServicesAdmin(getKoin().get<HubServicesConfigSource>(), getKoin().get<HubService.AuthenticationService>())

    private val SdkComponentFactory: Definition<AppMetaDataHelper> = fun Scope.(parameters: ParametersHolder): AppMetaDataHelper = AppMetaDataHelper()

    private val ServiceComponentFactory: Definition<RensaLiaVerifier> = fun Scope.(parameters: ParametersHolder): RensaLiaVerifier = RensaLiaVerifier()

    private val TelemetryBufferFactory: Definition<RensaLiaStateChecker> = fun Scope.(parameters: ParametersHolder): RensaLiaStateChecker = RensaLiaStateChecker()

    private val RensaLiaCheckMessageFactory: Definition<RensaLiaCheckMessage> = fun Scope.(parameters: ParametersHolder): RensaLiaCheckMessage = RensaLiaCheckMessage()

    /**
     * The same application context serves as the first argument and as the context for a new
     * AppMetaDataHelper.
     */
    private val MdmStatusMessageLambda: Definition<MDMStatusV1Message> = fun Scope.(parameters: ParametersHolder): MDMStatusV1Message { val connection: Context = getKoin().get<Application>().getApplicationContext()
                    return MDMStatusV1Message(connection, getKoin().get(), AppMetaDataHelper(connection))
               }

    private val AppStatusMessageLambda: Definition<AppStatusMessage> = fun Scope.(parameters: ParametersHolder): AppStatusMessage = AppStatusMessage(getKoin().get())

    /**
     * ContextHolder is a Kotlin object, so every lookup of this factory yields the same instance.
     */
    private val ContextHolderLambda: Definition<ContextHolder> = fun Scope.(parameters: ParametersHolder): ContextHolder = ContextHolder

    /**
     * "keyguard" is the value of Context.KEYGUARD_SERVICE. getSystemService can return null, and
     * the non-null cast then throws instead of handing out a null manager.
     */
    private val KeyguardLambda: Definition<KeyguardManager> = fun Scope.(parameters: ParametersHolder): KeyguardManager = getKoin().get<Context>().getSystemService("keyguard") as KeyguardManager

    private val PostEscrowKeyMessageFactory: Definition<PostEscrowKeyMessage> = fun Scope.(parameters: ParametersHolder): PostEscrowKeyMessage = PostEscrowKeyMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val FetchEscrowedKeyMessageFactory: Definition<FetchEscrowedKeyMessage> = fun Scope.(parameters: ParametersHolder): FetchEscrowedKeyMessage = FetchEscrowedKeyMessage(getKoin().get<PinStore>(qualifier = null, parameters = null))

    private val LoginSessionProvider: Definition<ListenerRegistry> = fun Scope.(parameters: ParametersHolder): ListenerRegistry = ListenerRegistry.getInstance()

    private val ApplicationContextSingle: Definition<SessionDelegateWrapper> = fun Scope.(parameters: ParametersHolder): SessionDelegateWrapper = SessionDelegateWrapper(application = parameters.get<Application>())

    private val SdkDefaultComponentFactory: Definition<GuardedState> = fun Scope.(parameters: ParametersHolder): GuardedState = GuardedState(getKoin().get<Context>())

    private val DefaultDispatcherFactory: Definition<CoroutineDispatcher> = fun Scope.(parameters: ParametersHolder): CoroutineDispatcher = Dispatchers.Default

    private val GetProfileMessageFactory: Definition<GetProfileMessage> = fun Scope.(parameters: ParametersHolder): GetProfileMessage { val pinStore: PinStore = getKoin().get<PinStore>(qualifier = null, parameters = null)
                    return GetProfileMessage(
                        pinStore,
                        getKoin().get<Application>().getApplicationContext()
                    )
               }

    private val ProfileRepositoryFactory: Definition<ProfileRemoteSource> = fun Scope.(parameters: ParametersHolder): ProfileRemoteSource = ProfileRemoteSource(getKoin().get<GetProfileMessage>(qualifier = null, parameters = null))

    /**
     * UnSecureDB's definition reads a Context parameter, so one is supplied here. Without it that
     * lookup would fail.
     */
    private val UnSecureStorageFactory: Definition<ProfileInternalsSource> = fun Scope.(parameters: ParametersHolder): ProfileInternalsSource = ProfileInternalsSource(getKoin().get<UnSecureDB> { parametersOf(getKoin().get<Context>()) })

    /**
     * Combines the remote and the internals source, both built fresh for each loader because they
     * are factories.
     */
    private val ProfileSourceDefinition: Definition<ProfileLoader> = fun Scope.(parameters: ParametersHolder): ProfileLoader = ProfileLoader(getKoin().get<ProfileRemoteSource>(qualifier = null, parameters = null), getKoin().get<ProfileInternalsSource>(qualifier = null, parameters = null))

    private val ProfileManagerDefinition: Definition<ProfileQuery> = fun Scope.(parameters: ParametersHolder): ProfileQuery = ProfileQuery(getKoin().get<Application>().getApplicationContext())

    private val SolleNoManagerDefinition: Definition<PinnedKeyStore> = fun Scope.(parameters: ParametersHolder): PinnedKeyStore = PinnedKeyStore(getKoin().get<Application>().getApplicationContext())

    /**
     * The Context must come from the caller's parameters. PinStore and PinnedKeyStore are the
     * shared singles.
     */
    private val SolleNoConfigDefinition: Definition<CertificatePinValidator> = fun Scope.(parameters: ParametersHolder): CertificatePinValidator {
                    val pinStore: PinStore = getKoin().get<PinStore>(qualifier = null, parameters = null)
                    return CertificatePinValidator.getInstance(getKoin().get<PinnedKeyStore>(qualifier = null, parameters = null), pinStore, parameters.get<Context>())
               }

    private val HandlerFactoryLambda: Definition<HandlerFactory> = fun Scope.(parameters: ParametersHolder): HandlerFactory = HandlerFactory()

    private val HandlerParamsLambda: Definition<HandlerParams> = fun Scope.(parameters: ParametersHolder): HandlerParams = HandlerParams()

    private val OpenSslLambda: Definition<OpenSSLTracer> = fun Scope.(parameters: ParametersHolder): OpenSSLTracer = OpenSSLTracer()

    private val ServerConfigLambda: Definition<IServerConfigurationProvider> = fun Scope.(parameters: ParametersHolder): IServerConfigurationProvider = ServerConfigurationProviderImpl()

    private val VidmHelperLambda: Definition<VIDMRequestBuildHelper> = fun Scope.(parameters: ParametersHolder): VIDMRequestBuildHelper = VIDMRequestBuildHelper(getKoin().get<IServerConfigurationProvider>(qualifier = null, parameters = null))

    private val VmAccessUrlBuilderFactory: Definition<VMAccessUrlBuilder> = fun Scope.(parameters: ParametersHolder): VMAccessUrlBuilder = VMAccessUrlBuilder(getKoin().get<IServerConfigurationProvider>(qualifier = null, parameters = null))

    private val MtdConfigFetchMessageFactory: Definition<MTDConfigFetchMessage> = fun Scope.(parameters: ParametersHolder): MTDConfigFetchMessage { val pinStore: PinStore = getKoin().get<PinStore>(qualifier = null, parameters = null)
                    return MTDConfigFetchMessage(
                        pinStore,
                        getKoin().get<Application>().getApplicationContext()
                    )
               }

    private val SecureMessageFactory: Definition<SecureMessage> = fun Scope.(parameters: ParametersHolder): SecureMessage = SecureMessage(getKoin().get<Application>().getApplicationContext(), parameters.get(), parameters.get<String>())

    /**
     * The first two values come from the caller's parameters. The SolleNoState single gets the
     * Application passed along in case this is its first lookup.
     */
    private val ServerConnectionBuilderFactory: Definition<ServerConnectionBuilder> = fun Scope.(parameters: ParametersHolder): ServerConnectionBuilder {
                    return ServerConnectionBuilder(
                        parameters.get(),
                        parameters.get<String>(),
                        getKoin().get<SolleNoState> { parametersOf(getKoin().get<Application>()) }
                    )
               }

    /**
     * The UID is resolved per message. The PinStore is the shared single. A String and one more
     * value must be in the caller's parameters.
     */
    private val CddNetworkMessageFactory: Definition<CddNetworkMessage> = fun Scope.(parameters: ParametersHolder): CddNetworkMessage { val udid: String = getKoin().get<String>(named("udid"))
                    return CddNetworkMessage(
                        getKoin().get<PinStore>(qualifier = null, parameters = null),
                        parameters.get<String>(),
                        udid,
                        parameters.get()
                    )
               }

    private val PairedContextFactory: Definition<EmailDomainTask> = fun Scope.(parameters: ParametersHolder): EmailDomainTask = EmailDomainTask()

    /**
     * The UID is read through the "udid" factory each time a task is built. The pinning state is
     * the shared single. The remaining two values must come from the caller's parameters.
     */
    private val AcceptEulaMessageFactory: Definition<AcceptEulaTask> = fun Scope.(parameters: ParametersHolder): AcceptEulaTask { val deviceUdid: String = getKoin().get<String>(named("udid"))
                    val sslPinningWrapper: SolleNoState = getKoin().get<SolleNoState> { parametersOf(getKoin().get<Application>()) }
                    return AcceptEulaTask(deviceUdid, sslPinningWrapper, parameters.get(), parameters.get<String>())
               }

    private val ContextServiceFactory: Definition<SecureAppRefreshTask> = fun Scope.(parameters: ParametersHolder): SecureAppRefreshTask { val pinnedKeyStore: PinnedKeyStore = getKoin().get<PinnedKeyStore>(qualifier = null, parameters = null)
                    return SecureAppRefreshTask(pinnedKeyStore, parameters.get())
               }

    /**
     * Same construction as AcceptEulaTask: the UID from the "udid" factory and the shared
     * SolleNoState, then two caller parameters.
     */
    private val ServerConfigDefinition: Definition<ServerAddressTask> = fun Scope.(parameters: ParametersHolder): ServerAddressTask { val deviceUdid: String = getKoin().get<String>(named("udid"))
                    val sslPinningWrapper: SolleNoState = getKoin().get<SolleNoState> { parametersOf(getKoin().get<Application>()) }
                    return ServerAddressTask(deviceUdid, sslPinningWrapper, parameters.get(), parameters.get<String>())
               }

    private val UnEnrollConsoleMessageDefinition: Definition<UnEnrollConsoleMessage> = fun Scope.(parameters: ParametersHolder): UnEnrollConsoleMessage = UnEnrollConsoleMessage(parameters.get())

    /**
     * The UID is resolved per task through the "udid" factory. The second argument comes from the
     * caller's parameters.
     */
    private val LoginSessionDefinition: Definition<ValidateCredentialsTask> = fun Scope.(parameters: ParametersHolder): ValidateCredentialsTask { val deviceUdid: String = getKoin().get<String>(named("udid"))
                    return ValidateCredentialsTask(deviceUdid, parameters.get())
               }

    private val LUTFetchMessageDefinition: Definition<LUTFetchMessage> = fun Scope.(parameters: ParametersHolder): LUTFetchMessage = LUTFetchMessage(getKoin().get<PinStore>(qualifier = null, parameters = null), parameters.get())

    /**
     * The request runs in the CoroutineScope passed by the caller. It is not tied to a
     * container-owned scope, so cancelling that scope concerns this request.
     */
    private val LogTransactionRequestDefinition: Definition<LogTransactionRequest> = fun Scope.(parameters: ParametersHolder): LogTransactionRequest = LogTransactionRequest(getKoin().get<Application>(), parameters.get<CoroutineScope>())

    /**
     * Same construction as LogTransactionRequest: the Application single plus the caller's
     * CoroutineScope.
     */
    private val LogUploadRequestDefinition: Definition<LogUploadRequest> = fun Scope.(parameters: ParametersHolder): LogUploadRequest = LogUploadRequest(getKoin().get<Application>(), parameters.get<CoroutineScope>())

    /**
     * Same construction as LogTransactionRequest: the Application single plus the caller's
     * CoroutineScope.
     */
    private val LogMergeRequestFactory: Definition<LogMergeRequest> = fun Scope.(parameters: ParametersHolder): LogMergeRequest = LogMergeRequest(getKoin().get<Application>(), parameters.get<CoroutineScope>())

    private val SmimeCertPostMessageFactory: Definition<SMIMECertificatePostMessage> = fun Scope.(parameters: ParametersHolder): SMIMECertificatePostMessage = SMIMECertificatePostMessage(getKoin().get<PinStore>(qualifier = null, parameters = null), parameters.get())

    private val SmimeCertGetMessageFactory: Definition<SMIMECertificateGETMessage> = fun Scope.(parameters: ParametersHolder): SMIMECertificateGETMessage = SMIMECertificateGETMessage(getKoin().get<PinStore>(qualifier = null, parameters = null), parameters.get())

    private val ScopeComponentDefinition: Definition<SslPinningFailureHandler> = fun Scope.(parameters: ParametersHolder): SslPinningFailureHandler = SslPinningFailureHandler.getInstance()

    /**
     * Depends on the SSLPinningReporter single, so it shares that reporter's NetworkReachability.
     */
    private val SslWarningHandlerDefinition: Definition<SslWarningHandler> = fun Scope.(parameters: ParametersHolder): SslWarningHandler = SslWarningHandler.getInstance(getKoin().get<SSLPinningReporter>(qualifier = null, parameters = null), getKoin().get<Application>().getApplicationContext())

}

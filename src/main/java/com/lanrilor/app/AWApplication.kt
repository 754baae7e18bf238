/*
 * Implements the AppSdk contract for an Android application by forwarding nearly every call to one
 * SdkApplicationDelegate held for the life of the process. Android's lifecycle drives setup in a
 * fixed order: attachBaseContext hands the application to the delegate through attachApplication,
 * then the final onCreate runs initApplication, so the delegate is attached before it is
 * initialized. Several interface methods are aliases that reach a differently named delegate
 * method or another member of this class, so two names can return the same object. A few answers
 * are fixed here instead of delegated: update checks are on, the user is anonymous and there are
 * no user details.
 */
package com.lanrilor.app

import android.app.Application
import android.content.Context
import android.content.Intent
import appsdk.AppSdk
import sdkapp.SdkApplicationDelegate
import auth.core.SdkSession
import auth.core.TokenStatus
import beacon2.BeaconEntity
import auth.core.TokenManager as TokenChannel
import beacon.BeaconListener
import branding.BrandingLoader
import app.identity.Channel
import com.lanrilor.bizlib.command.CommandFactory
import sdk.command.CommandProcessor
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.configuration.ConfigFlags
import com.lanrilor.sdk.configuration.SettingsProcessor
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.storage.PreferenceErrorListener
import com.ws1.chameleon.Configuration
import com.ws1.chameleon.function.FunctionFactory
import app.anchor.events.AnchorHostListener
import app.crypto.EncryptedKeyStore
import app.clipboard.ClipboardPolicy
import app.secure.TokenStorage
import repository.DataRepository
import app.secure.TokenController
import app.secure.TokenManager
import auth.core.SdkSettings
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

abstract class AWApplication : Application(), AppSdk {
    /**
     * Created when the application object is constructed, so it already exists when
     * attachBaseContext runs; every forwarding method below reads this one instance, and
     * subclasses reach it only through this class's members.
     */
    private val delegate = SdkApplicationDelegate()

    /**
     * Each emitEvent overload passes the id and payload on unchanged and returns the delegate's
     * Future as-is, so completion and the Boolean result both come from the delegate.
     */
    override fun emitEvent(eventId: String, eventData: Number): Future<Boolean> {
        return delegate.emitEvent(eventId, eventData)
    }

    override fun emitEvent(eventId: String, eventData: String, isJSON: Boolean): Future<Boolean> {
        return delegate.emitEvent(eventId, eventData, isJSON)
    }

    override fun emitEvent(eventId: String, eventData: Boolean): Future<Boolean> {
        return delegate.emitEvent(eventId, eventData)
    }

    override fun emitEvent(eventId: String, eventData: ByteArray): Future<Boolean> {
        return delegate.emitEvent(eventId, eventData)
    }

    /**
     * Declares the reflection exceptions so Java callers must handle them; nothing is caught here,
     * so the delegate's exceptions propagate unchanged.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun postNotification(message: String) {
        delegate.postNotification(message)
    }

    override fun initFeatureModule() {
        delegate.initFeatureModule()
    }

    override fun getAppIdentifier(): String {
        return delegate.getAppIdentifier()
    }

    override fun getSdkFlavor(): Int {
        return delegate.getSdkFlavor()
    }

    override fun getNotificationIntent(): Intent {
        return delegate.getNotificationIntent()
    }

    override fun getPinChangeManager(): TokenController {
        return delegate.getPinChangeManager()
    }

    override fun getSecondaryPackage(): String? {
        return delegate.getSecondaryPackage()
    }

    override fun getSettingsProcessor(): SettingsProcessor {
        return delegate.getSettingsProcessor()
    }

    override fun getLicenseInfo(): TokenManager {
        return delegate.getLicenseInfo()
    }

    /**
     * Alias of getPinChangeManager: both names make the same delegate call and so yield whatever
     * object the delegate returns for it.
     */
    override fun getStatusSource(): TokenController {
        return delegate.getPinChangeManager()
    }

    /**
     * Alias of getLicenseInfo through the same delegate call.
     */
    override fun getHelper(): TokenManager {
        return delegate.getLicenseInfo()
    }

    /**
     * Backed by createPolicyConfig, so getSession and createPolicyConfig reach the same delegate
     * method; whether each call builds a new session is up to the delegate.
     */
    override fun getSession(): SdkSession {
        return delegate.createPolicyConfig()
    }

    /**
     * Returns the escrow key manager, the same delegate call as getEscrowKeyManager2, despite the
     * settings-like name.
     */
    override fun getSettings(): EscrowKeyManager {
        return delegate.getEscrowKeyManager2()
    }

    /**
     * Same delegate call as getTokenChannel2; a null from the delegate is passed on to the caller.
     */
    override fun getTokenManager(): TokenChannel? {
        return delegate.getTokenChannel2()
    }

    override fun getTokenStatus(): TokenStatus {
        return delegate.getTokenStatus()
    }

    override fun getBlankSetting(): String {
        return delegate.getBlankSetting()
    }

    /**
     * Resolves through getBlankSetting rather than the delegate directly, so a subclass override
     * of getBlankSetting also changes this value.
     */
    override fun getServerUrl(): String {
        return getBlankSetting()
    }

    /**
     * Goes through getAppContext, so it returns the delegate's context and follows any subclass
     * override of getAppContext.
     */
    override fun getContext(): Context {
        return getAppContext()
    }

    /**
     * The next three answers are fixed rather than delegated: update checks always enabled, user
     * always anonymous, user details always null; a subclass may override them.
     */
    override fun shouldCheckAppUpdate(): Boolean {
        return true
    }

    override fun isAnonymous(): Boolean {
        return true
    }

    override fun getDetails(): AwSdkContextImpl.UserDetails? {
        return null
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun verifyAppAndInitialize() {
        delegate.verifyAppAndInitialize()
    }

    override fun setupLogging() {
        delegate.setupLogging()
    }

    override fun isFeatureEnabled(): Boolean {
        return delegate.isFeatureEnabled()
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun needsEnrollment(): Boolean {
        return delegate.needsEnrollment()
    }

    override fun getBuildId(): String {
        return delegate.getBuildId()
    }

    /**
     * Channel lookup, insertion and removal all go to the delegate; getChannel can return null,
     * and putChannel accepts a null channel.
     */
    override fun getChannel(channelIdentifer: String): Channel? {
        return delegate.getChannel(channelIdentifer)
    }

    override fun closeChannel(channelIdentifier: String?) {
        delegate.closeChannel(channelIdentifier)
    }

    override fun hasChannels(): Boolean {
        return delegate.hasChannels()
    }

    /**
     * The vararg array is spread again so the delegate receives the same strings as separate
     * arguments, not one nested array.
     */
    override fun onPreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String) {
        delegate.onPreferenceError(errorCode, *args)
    }

    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun onStartupComplete() {
        delegate.onStartupComplete()
    }

    override fun createSettings(tokens: Map<String, String>?): BeaconEntity {
        return delegate.createSettings(tokens)
    }

    override fun onSecurePreferenceError(errorCode: PreferenceErrorListener.PreferenceErrorCode, vararg args: String) {
        delegate.onSecurePreferenceError(errorCode, *args)
    }

    override fun onConfigurationChanged(keySet: MutableSet<String>?) {
        delegate.onConfigurationChanged(keySet)
    }

    override fun getEncryptedKeyStore(): EncryptedKeyStore {
        return delegate.getEncryptedKeyStore()
    }

    override fun isTestMode(): Boolean {
        return delegate.isTestMode()
    }

    override fun putChannel(channelIdentifier: String, channel: Channel?) {
        delegate.putChannel(channelIdentifier, channel)
    }

    /**
     * super must run first so the base context is set before the delegate attaches to this
     * application; this is the earliest point attachApplication runs, ahead of onCreate.
     */
    protected override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        attachApplication(this)
    }

    override fun getDeferredModules(chainCallBack: AwSdkContextImpl.KeyStoreCallback?): List<*> {
        return delegate.getDeferredModules(chainCallBack)
    }

    /**
     * Open hook: an override that skips the super call leaves the delegate unattached when
     * initApplication later runs.
     */
    open fun attachApplication(application: Application) {
        delegate.attach(application)
    }

    /**
     * Priority is taken from the delegate's theme mode value.
     */
    override fun getPriority(): Int {
        return delegate.getThemeMode()
    }

    /**
     * Every getSystemService lookup passes through here with the framework's service, which may be
     * null; the delegate's return value is what the caller receives.
     */
    open fun wrapSystemService(name: String, systemService: Any?): Any? {
        return delegate.wrapSystemService(name, systemService)
    }

    override fun chameleonContextCreate(app: Context) {
        delegate.chameleonContextCreate(app)
    }

    override fun getRefreshInterval(): Long {
        return delegate.getRefreshInterval()
    }

    /**
     * Open hook called from onCreate, after attachApplication has already run from
     * attachBaseContext.
     */
    open fun initApplication(application: Application) {
        delegate.initialize(application)
    }

    override fun getAppContext(): Context {
        return delegate.getAppContext()
    }

    override fun evaluateScript(script: String): Future<*> {
        return delegate.evaluateScript(script)
    }

    override fun isDebugMode(): Boolean {
        return delegate.isDebugMode()
    }

    override fun onAliasBackup(host: String, certificateState: Int, certExpTime: Long) {
        delegate.onAliasBackup(host, certificateState, certExpTime)
    }

    /**
     * Forwards positionally to onAliasBackup: alias becomes host, cause becomes certificateState
     * and lastRenewalMillis becomes certExpTime, so ("a", 2, 1000L) reaches the delegate as host
     * "a", state 2, expiry 1000L.
     */
    override fun onCertificateRenewed(alias: String, cause: Int, lastRenewalMillis: Long) {
        onAliasBackup(alias, cause, lastRenewalMillis)
    }

    /**
     * Routed through onPreferenceError, so it ends at the delegate's onPreferenceError with the
     * same code and arguments.
     */
    override fun reportError(preferenceErrorCode: PreferenceErrorListener.PreferenceErrorCode, vararg strArr: String) {
        onPreferenceError(preferenceErrorCode, *strArr)
    }

    /**
     * Routed to onPreferenceErrorBreadcrumb with the same code and arguments, not to
     * onPreferenceError.
     */
    override fun reportErrorDetails(preferenceErrorCode: PreferenceErrorListener.PreferenceErrorCode, vararg strArr: String) {
        onPreferenceErrorBreadcrumb(preferenceErrorCode, *strArr)
    }

    /**
     * The cast is unchecked: key and value types are not verified here, and the map, or null,
     * reaches createSettings and then the delegate unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createBeacon(tags: Map<*, *>?): BeaconEntity {
        return createSettings(tags as Map<String, String>?)
    }

    /**
     * Returns getAnalyticsSink, which may be null.
     */
    override fun getSdkCallback(): BeaconListener? {
        return getAnalyticsSink()
    }

    override fun isEnabled(): Boolean {
        return isFeatureEnabled()
    }

    override fun getBranding(): BrandingLoader {
        return getBrandingLoader()
    }

    override fun getAppHmac(): ByteArray {
        return delegate.getAppHmac()
    }

    override fun getDeviceServiceUri(): ServerUrl? {
        return delegate.getDeviceServiceUri()
    }

    override fun getFlags(): ConfigFlags {
        return delegate.getFlags()
    }

    override fun getPassword(): ByteArray {
        return delegate.getPassword()
    }

    override fun getRepository(): DataRepository {
        return delegate.getRepository()
    }

    /**
     * Each system-service request first gets the superclass's service, then hands it to
     * wrapSystemService, which decides what the caller receives.
     */
    override fun getSystemService(name: String): Any? {
        return wrapSystemService(name, super.getSystemService(name))
    }

    override fun createCommandProcessor(): CommandProcessor {
        return delegate.createCommandProcessor()
    }

    override fun hasEvent(eventId: String): Future<Boolean> {
        return delegate.hasEvent(eventId)
    }

    override fun getClearedFlag(): Int {
        return delegate.getClearedFlag()
    }

    override fun getEventHandler(): AnchorHostListener? {
        return delegate.getEventHandler()
    }

    override fun loadModule(libName: String): Boolean {
        return delegate.loadModule(libName)
    }

    override fun getClipboardHelper(): ClipboardPolicy {
        return delegate.getClipboardHelper()
    }

    override fun getEscrowKeyManager2(): EscrowKeyManager {
        return delegate.getEscrowKeyManager2()
    }

    override fun getSplashIntent(): Intent? {
        return delegate.getSplashIntent()
    }

    /**
     * final so subclasses cannot reorder setup: super.onCreate runs first, then initApplication,
     * after attachBaseContext has already attached the delegate.
     */
    final override fun onCreate() {
        super.onCreate()
        initApplication(this)
    }

    override fun removeChannel(channelIdentifier: String) {
        delegate.removeChannel(channelIdentifier)
    }

    override fun getTokenFactory2(): TokenController {
        return delegate.getTokenFactory2()
    }

    override fun registerAsyncFunction(name: String, factory: FunctionFactory) {
        delegate.registerAsyncFunction(name, factory)
    }

    override fun registerFunction(name: String, factory: FunctionFactory) {
        delegate.registerFunction(name, factory)
    }

    override fun createCommandFactory(): CommandFactory {
        return delegate.createCommandFactory()
    }

    override fun setResourcePathMapping(prefix: String, path: String): Future<Boolean> {
        return delegate.setResourcePathMapping(prefix, path)
    }

    override fun setStoragePathMapping(prefix: String, path: String): Future<Boolean> {
        return delegate.setStoragePathMapping(prefix, path)
    }

    override fun showSSLWarning(): Boolean {
        return delegate.showSSLWarning()
    }

    override fun startChameleonContext(config: Configuration): Future<*> {
        return delegate.startChameleonContext(config)
    }

    /**
     * Declares InterruptedException and ExecutionException so Java callers must catch them; they
     * propagate from the delegate unchanged.
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    override fun stopChameleonContext() {
        delegate.stopChameleonContext()
    }

    override fun getIdentifier(): String {
        return delegate.getIdentifier()
    }

    override fun getTokenChannel2(): TokenChannel? {
        return delegate.getTokenChannel2()
    }

    override fun getTokenStorage2(): TokenStorage {
        return delegate.getTokenStorage2()
    }

    override fun getBrandingLoader(): BrandingLoader {
        return delegate.getBrandingLoader()
    }

    override fun getActiveFlag(): Int {
        return delegate.getActiveFlag()
    }

    override fun getAnalyticsSink(): BeaconListener? {
        return delegate.getAnalyticsSink()
    }

    /**
     * Also the target of getSession, so both names return the delegate's policy config.
     */
    override fun createPolicyConfig(): SdkSession {
        return delegate.createPolicyConfig()
    }
}

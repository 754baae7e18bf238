/*
 * Application class that wires up the browser at process start. attachApplication publishes the
 * static instance, builds the Dagger component, injects the @Inject fields and hands the context
 * and component to AppState. onApplicationCreate then reads that context and the injected
 * sessionManagerLazy while it starts background work, installs the crash handler and sets up
 * logging, theme and network-error reporting. The static sdkManager is set by initSdk on a
 * background task started through initSdkAsync, read by onStateChanged and cleared by deinitSdk.
 * getLaunchIntent chooses the first screen: a privacy opt-in screen, or the main screen after
 * services and schedules are started.
 */
package com.lanrilor.browser;

import app.bookmarks.FetchSyncBookmarkListener;
import app.bookmarks.SyncSchedulerProvider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import app.anchor.events.AnchorHostListener;
import app.appinfo.AppInfoReflector;
import browser.keyrotation.BrowserKeyManager;
import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;
import app.browser.util2.ClearMitaNoTask;
import app.browser.util2.CrashReporter;
import app.browser.util2.FeedbackHelper;
import app.browser.util2.Logger2;
import app.browser.util2.PrivacyConfigManager;
import app.browser.util2.RingLogger;
import app.browser.util2.ScreenshotListener;
import app.browser.util2.ScreenshotObserver;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.BrowserAnalytics;
import app.browser.util2.NetworkErrorDialog;
import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import app.crypto.EncryptedKeyStore;
import app.di.AppComponent;
import app.di.DaggerAppComponent;
import app.history2.AppSettingsChangeListener;
import app.history2.BrowserGeofencingListener;
import app.history2.SDKSettingsChangeListener;
import app.history2.MitaNoProfileChangeListener;
import app.logs4.LanriLorSDKService;
import app.logs4.LogExporter;
import app.sdksettings.SdkSettingsRepository;
import app.settings.RatingPromptConfig;
import app.state.AppState;
import app.state.BrowserIntents;
import app.state.Flags;
import app.state.HubService;
import app.system.WidgetUpdater;
import app.timing.StopwatchRegistry;
import task.queue.TaskRunner;
import mitano.MitaNoFetcherHolder;

import com.lanrilor.app.AWApplication;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.enums.EventConstants$ERatingPromptReset;
import com.lanrilor.privacy.AWPrivacyUserOptInStatus;
import com.lanrilor.privacy.PrivacyResult;
import com.lanrilor.privacy.PrivacyResultCallback;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.configuration.ConfigFlags;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.storage.PreferenceErrorListener;
import com.bradaria.websdk.net.NetworkAccessValidator;
import com.bradaria.websdk.net.NetworkUtility;

import dagger.Lazy;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;

/**
 * Besides being the Application, it acts as lifecycle listener, screenshot listener, Android
 * injector host, clipboard host, SDK state listener and SDK config provider.
 */
public class LanriLorBrowserApp extends AWApplication implements
        Application.ActivityLifecycleCallbacks,
        ScreenshotListener,
        HasAndroidInjector,
        ClipboardHost,
        SDKContext.State.StateListener,
        AwSdkContextImpl.ConfigProvider {

    private static final String TAG = LogTagBuilder.tagFor("LanriLorBrowserApp");

    /**
     * Set through setInstance in attachApplication; getInstance returns null before that.
     */
    private static LanriLorBrowserApp instance;

    /**
     * Holds this object once attachApplication has run; bindMdmNetwork does nothing while it is
     * still null.
     */
    private Context context;
    /**
     * Filled by appComponent.inject(this) and handed out by androidInjector.
     */
    @Inject
    DispatchingAndroidInjector dispatchingInjector;
    /**
     * Resolved on its first get() and cast to SdkSettingsRepository at each use.
     */
    @Inject
    Lazy sessionManagerLazy;
    /**
     * Installed as the process-wide default handler by installCrashHandler; each uncaught
     * exception goes to handleCrash.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = (t, e) ->
        handleCrash(t, e);

    private ScreenshotObserver screenshotObserver;
    /**
     * A HandlerThread can be started only once, so startScreenshotObserver starts it only while
     * screenshotObserver is still null.
     */
    private final HandlerThread screenshotThread = new HandlerThread("screenshot_content_observer");
    /**
     * The handler that was the default before crashHandler replaced it; handleCrash forwards
     * crashes to it.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Non-null only after bindSdk succeeds; initSdkAsync treats a non-null value as "already
     * bound".
     */
    private BrowserAnalytics sdkBinder;

    private PrivacyConfigManager privacyHelper;
    private Activity currentActivity;

    private AppComponent appComponent;
    private Intent pendingIntent;

    /**
     * Order matters here: background init is queued first, and the crash handler is installed
     * before MDM binding, config reads and SDK service init, so crashes in those steps reach
     * handleCrash.
     */
    @Override
    public void onApplicationCreate() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {

        // RingLogger.start runs on a TaskRunner task, so it can still be running while the rest of
        // this method proceeds.
        initializeInBackground();

        StopwatchRegistry.getInstance().mark("App Launch");

        StopwatchRegistry.getInstance().mark("Login");

        HubService.getInstance().start();

        Logger2.logInfo(TAG, "Creating application");
        // The current state is applied once before registering, so settings are refreshed even if
        // the SDK left IDLE before this listener existed.
        onStateChanged(SDKContextHolder.getInstance().getState());
        SDKContextHolder.getInstance().getStateManager().registerListener(this);

        installCrashHandler();

        CrashReporter.INSTANCE.reportFastBootFlow();

        bindMdmNetwork();

        ConfigurationManager configurationManager = ConfigurationManager.getInstance();

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            Logger2.logInfo(TAG, "Application version: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logWarnWithThrowable(TAG, "Unable to retrieve version.", e);
        }

        AppInfoReflector.initFlags(context);
        // Flags.defaultFlag forces verbose logging on; otherwise it follows
        // ConfigurationManager.isNotSupported().
        if (Flags.defaultFlag) {
            Logger2.setLoggingEnabled(true);
            Logger2.logInfo(TAG, "Custom build Verbose logging enabled");
        } else {
            Logger2.setLoggingEnabled(configurationManager.isNotSupported());
            Logger2.logInfo(TAG, "Verbose logging enabled = " + configurationManager.isNotSupported());
        }

        LanriLorSDKService.init(this);
        registerActivityLifecycleCallbacks(this); // Used for app lifecycle checks.

        // Begins a CrashReporter user flow under this key, through logTimingStart.
        logTimingStart("APP LAUNCH TIME COLD");

        // When this setting is true, SDK data is dropped. It goes through the session-lock destroy
        // path if background sync is disallowed while locked, and is cleared directly otherwise.
        if ((Boolean) PreferenceSetting.KdCheckDuringEnrollmentSetting.INSTANCE.getValue()) {
            if ((Boolean) BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE.getValue()) {
                ((SdkSettingsRepository) sessionManagerLazy.get()).onDestroy(DestroyPolicy.Event.SESSION_LOCK);
            } else {
                ((SdkSettingsRepository) sessionManagerLazy.get()).clearSdkData();
            }
        }

        // The theme id is passed unchanged as the AppCompat night mode, so the setting's ids must
        // be AppCompatDelegate mode values.
        int themeId = PreferenceSetting.UserAppThemeSetting.INSTANCE.getThemeId();
        AppCompatDelegate.setDefaultNightMode(themeId);

        // Each network error type that NetworkUtility reports is shown through the shared
        // NetworkErrorDialog.
        NetworkUtility.Companion.getInstance(this, new NetworkAccessValidator()).registerListener(
                networkErrorType -> NetworkErrorDialog.getSharedInstance().showNetworkError(networkErrorType)
        );
    }

    /**
     * Sets up the application context and dependency injection.
     *
     * @param base the application.
     */
    @Override
    public void attachApplication(Application base) {
        super.attachApplication(base);

        // The instance is published before the component is built, so getInstance is usable during
        // injection.
        setInstance(this);
        this.context = this;


        // The component gets this object as both application and context; inject then fills
        // dispatchingInjector and sessionManagerLazy.
        appComponent =
                DaggerAppComponent.builder()
                        .setApplication(this)
                        .setContext(this)
                        .build();
        appComponent.inject(this);

        // AppState must hold the settings component before onStateChanged runs, because that
        // method reads the preference repository from AppState.
        AppState appState = AppState.getInstance();
        appState.setContext(this.context);
        appState.setSettings(appComponent);
    }

    /**
     * On LanriLorSDKException the static sdkManager keeps its previous value, and the exception
     * goes to bindSdk.
     */
    private static void initSdk(Context context) throws LanriLorSDKException {
        sdkManager = SDKManager.init(context);
    }

    private static SDKManager sdkManager;

    @Override
    public void onStateChanged(SDKContext.State state) {
        // Any state other than IDLE counts as initialized. Preferences are refreshed, bookmark
        // widgets are updated and UEM info is set from the static sdkManager as it stands at that
        // moment.
        if (state != SDKContext.State.IDLE) {
            Logger2.logDebug(TAG, "SDK initialized with state %s. Initialising settings", state);
            AppState.getInstance().getSettings().getPreferenceRepository().refreshIfNeeded();
            WidgetUpdater.updateBookmarksWidgets();
            CrashReporter.INSTANCE.setUemInfo(sdkManager);
        } else {
            Logger2.logDebug(TAG, "SDK state is %s. Not yet initialized", state);
        }
    }

    /**
     * Created on first use and reused by later getLaunchIntent calls.
     */
    private void initPrivacyHelper() {
        if (privacyHelper == null) {
            privacyHelper = new PrivacyConfigManager(getApplicationContext());
        }
    }

    @Override
    public Intent getMainActivityIntent() {
        return new Intent(getApplicationContext(), MainActivity.class);
    }

    @Override
    public boolean isApplicationSupported() {
        return true;
    }

    @Override
    public int getNotificationIcon() {
        return R.drawable.ic_web_notification;
    }


    /**
     * Runs on a TaskRunner task through initSdkAsync. On failure sdkBinder stays null, so a later
     * initSdkAsync call queues another attempt.
     */
    private void bindSdk() {
        try {
            initSdk(context);
            sdkBinder = BrowserAnalytics.getOrCreateInstance(sdkManager);
            Logger2.logDebug(TAG, "Binding Success");
        } catch (LanriLorSDKException e) {
            Logger2.logErrorWithThrowable(TAG, "unable to init sdk manager ", e);
        }
    }

    @Override
    public AndroidInjector androidInjector() {
        return dispatchingInjector;
    }


    @Override
    public String getLogContent() throws IOException, IllegalAccessException {
        // The log is written into an in-memory buffer that starts at 4096 bytes and grows as
        // needed. It is decoded with the platform default charset and trimmed.
        LogExporter logExporter = new LogExporter((SdkSettingsRepository) sessionManagerLazy.get());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        logExporter.writeTo(byteArrayOutputStream);
        return byteArrayOutputStream.toString().trim();
    }

    public void setCurrentActivity(Activity paramActivity) {
        currentActivity = paramActivity;
    }

    public void clearCurrentActivity() {
        currentActivity = null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onScreenshot(Bitmap bmp, String fullPath) {
        FeedbackHelper.create(AppState.getInstance().getContext()).send(ConfigurationManager.getInstance().getEmail(), bmp);
    }

    /**
     * Registers the settings, geofencing and profile listeners. The bookmark-sync listener is
     * added only when bookmark sync is configured. Each call adds one to the rating-prompt launch
     * count.
     */
    public void initServices() {
        SDKSettingsChangeListener.getInstance().registerListener();
        AppSettingsChangeListener.getInstance().registerListener();
        BrowserGeofencingListener.getInstance().registerListener();

        MitaNoProfileChangeListener.getInstance().register(context);
        if (ConfigurationManager.getInstance().isSyncBookmarks()) {
            FetchSyncBookmarkListener.getInstance().register(context);
        }

        RatingPromptConfig.getInstance().incrementLaunchCount();
    }

    /**
     * MitaNo data is cleared when disabled; otherwise its fetch is scheduled with
     * getOneDayMillis(). Bookmark sync gets the same one-day schedule when enabled.
     */
    private void launchNextScreen() {
        if (ConfigurationManager.getInstance().isMitanoDisabled()) {
            new ClearMitaNoTask(context).clearMitaNo();
        } else {
            MitaNoFetcherHolder.getInstance().getFetcher(context).scheduleFetch(getOneDayMillis());
        }
        if (ConfigurationManager.getInstance().isSyncBookmarks()) {
            SyncSchedulerProvider.getInstance().getScheduler(context).schedule(getOneDayMillis());
        }
    }

    /**
     * Binding happens only if MDMNetworkCapability.cfg exists in the external storage root. If
     * reading the storage path throws, the location stays null and the "not found" error is
     * logged.
     */
    private void bindMdmNetwork() {
        if (context != null) {
            String configurationFileLocation = null;
            try {
                configurationFileLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MDMNetworkCapability.cfg";
            } catch (Exception e) {
                Logger2.logError(TAG, "Error getting ExternalStorageDirectory returned empty list");
            }
            if (configurationFileLocation != null && new File(configurationFileLocation).exists()) {
                Logger2.logInfo(TAG, "initiating binding to MDM network");
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                com.lanrilor.core.MdmNetworkCapability.Binder mdmNetworkCapabilityBind = new com.lanrilor.core.MdmNetworkCapability.Binder(cm);
                com.lanrilor.core.MdmNetworkCapability.bind(context, mdmNetworkCapabilityBind, configurationFileLocation);
            } else {
                Logger2.logError(TAG, "MDM network config file not found");
            }
        }
    }

    /**
     * After this call sdkManager is null, so a later onStateChanged passes null to setUemInfo
     * until initSdk runs again.
     */
    public static void deinitSdk() {
        SDKManager.deinit();
        Logger2.logDebug(TAG, "Cleared SDK Services");
        sdkManager = null;
    }

    private void initLibraries() {
        RingLogger.start(this);
    }

    /**
     * While privacy display is enabled and the helper returns an opt-in intent, that intent is
     * returned instead of the main screen. Once the user chooses, metrics are allowed only for
     * ENABLE_ANALYTICS, and this method runs again to pick the next screen.
     */
    @Override
    public Intent getLaunchIntent() {
        ConfigurationManager.AWPrivacyDisplaySettings displaySettings = ConfigurationManager.getInstance().getPrivacyDisplaySettings();
        // Ends the "APP LAUNCH TIME SDK" user flow on every call.
        markTime("APP LAUNCH TIME SDK");
        if (displaySettings != ConfigurationManager.AWPrivacyDisplaySettings.PRIVACY_DISABLED) {
            initPrivacyHelper();
            Intent intent = privacyHelper.createOptInIntent(new PrivacyResultCallback() {
                @Override
                public void onResult(PrivacyResult result) {

                }

                @Override
                public void deliverResult(PrivacyResult result, Activity activity) {
                    ConfigurationManager.getInstance().setMetricsAllowed(result.getOptInStatus() == AWPrivacyUserOptInStatus.ENABLE_ANALYTICS);
                    activity.startActivity(getLaunchIntent());
                }
            });

            if (intent != null) {
                // AND with the complement clears only FLAG_ACTIVITY_NEW_TASK and keeps every other
                // flag bit set as it was.
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            }
        }

        // Reached when privacy display is disabled or the helper returned no intent; services and
        // schedules start before the main intent is built.
        initServices();
        launchNextScreen();
        return buildUnlockIntent();
    }

    /**
     * Returns a fixed prefix joined to ANDROID_ID, or null when ANDROID_ID is null or empty, since
     * TextUtils.isEmpty covers both.
     */
    public static String getBrowserId(Context context) {
        String browserId = null;
        String AndroidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(AndroidId)) {
            browserId = "GlobexBrowser".concat(AndroidId);
        }

        return browserId;
    }

    public static LanriLorBrowserApp getInstance() {
        return instance;
    }

    /** The SDK's clipboard policy; sharing is offered only where it lets text out. */
    @Override
    public ClipboardPolicy getClipboardPolicy() {
        return getClipboardHelper();
    }

    /**
     * The main intent carries ExtraProceedUnlock=true; the standalone launch count is recorded
     * before it is returned.
     */
    private Intent buildUnlockIntent() {

        Intent launchIntent = BrowserIntents.createMainIntent(getApplicationContext());
        launchIntent.putExtra("ExtraProceedUnlock", true);
        countStandaloneLaunch();
        return launchIntent;
    }

    private void countStandaloneLaunch() {
        SharedPreferences preferences = SDKContextHolder.getInstance().getSecurePreferences();
        String authenticationMode = preferences.getString(
                "authentication_mode",
                "");

        // Runs only for "standAlone" authentication while the marker key is absent. Writing the
        // marker means the begin/end flow pair is recorded once for this preference store.
        if ("standAlone".equals(authenticationMode) &&
                !preferences.contains("APP STANDALONE MODE CNT STORAGE")) {
            logTimingStart("APP STANDALONE MODE COUNT");
            preferences.edit().putBoolean("APP STANDALONE MODE CNT STORAGE", true).apply();
            markTime("APP STANDALONE MODE COUNT");
        }
    }

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    public static int getOneDayMillis() {
        return 86400000;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void setPendingIntent(Intent intent) {
        this.pendingIntent = intent;
    }

    private static void setInstance(LanriLorBrowserApp sInstance) {
        LanriLorBrowserApp.instance = sInstance;
    }

    public void startScreenshotObserver() {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        // With data loss prevention on and screenshots disabled, no observer is created or
        // registered.
        if (configurationManager.isDataLossPreventionEnabled() && !configurationManager.isScreenshotEnabled()) {
            return;
        }

        // The observer and its thread are created only on the first qualifying call; register runs
        // on every qualifying call.
        if (configurationManager.isNeverEnabled()) {
            if (screenshotObserver == null) {
                screenshotThread.start();
                Handler screenshotHandler = new Handler(screenshotThread.getLooper());
                screenshotObserver = new ScreenshotObserver(screenshotHandler,
                        getContentResolver(), this);
            }
            screenshotObserver.register();
        }
    }

    public void stopScreenshotObserver() {
        // Unregisters only under the same isNeverEnabled condition that allowed registration.
        if (screenshotObserver != null && ConfigurationManager.getInstance().isNeverEnabled()) {
            screenshotObserver.unregister();
        }
    }

    @Override
    public int getThemeMode() {
        return PreferenceSetting.UserAppThemeSetting.INSTANCE.getThemeId();
    }

    private void handleCrash(Thread thread, Throwable throwable) {
        Logger2.logErrorWithThrowable(TAG, "Browser App CRASHED", throwable);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppState.getInstance().getContext());
        // commit() writes synchronously, so the crash marker is stored before the process may be
        // killed below.
        sharedPreferences.edit()
                .putBoolean("browser_app_is_crashed", true)
                .commit();
        // Reset the Rating Prompt Configuration
        RatingPromptConfig.getInstance().resetCounter(EventConstants$ERatingPromptReset.APP_CRASH_RESET);

        // With crash reporting allowed, the crash goes to the previous default handler. Otherwise
        // the process is killed and exits with status 1.
        if (ConfigurationManager.getInstance().isCrashReportingAllowed()) {
            defaultExceptionHandler.uncaughtException(thread, throwable);
            Logger2.logDebug(TAG, "UncaughtExceptionHandler : Crash Reporting is Enabled");
        } else {
            Logger2.logDebug(TAG, "UncaughtExceptionHandler : Crash Reporting is Disabled");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }


    }

    /**
     * logTimingStart, logEvent and markTime map to CrashReporter's begin, fail and end user-flow
     * calls for the same key.
     */
    public void logTimingStart(String aKey) {
        CrashReporter.INSTANCE.beginUserFlow(aKey);
    }

    public void logEvent(String aKey) {
        CrashReporter.INSTANCE.failUserFlow(aKey);
    }

    public void markTime(String aKey) {
        CrashReporter.INSTANCE.endUserFlow(aKey);
    }

    @Override
    public AnchorHostListener getHostListener() {
        return new BrowserAnchorListener();
    }

    @Override
    public EncryptedKeyStore getEncryptedKeyStore() {
        // When the temp token is not valid, the key manager is initialized. An SDK failure is
        // rethrown as the unchecked LanrilorBrowserAppError with the SDK message appended.
        if (!ConfigurationManager.getInstance().isTempTokenValid()) {
            try {
                BrowserKeyManager.getInitializedKeyManager();
            } catch (LanriLorSDKException e) {
                Logger2.logErrorWithThrowable(TAG, "SDK exception while getting key manager.", e);
                throw new LanrilorBrowserAppError("SDK exception while getting key manager. " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Run by KeyRotationHandler before the salt rotation: the cached key store is dropped, so the
     * next use loads the key under the rotated salt.
     */
    public void prepareForKeyRotation() {
        EncryptedKeyStore.destroyInstance();
    }

    private void initializeInBackground() {
        TaskRunner.getInstance().execute("AppInitialization", this::initLibraries);
    }

    /**
     * Returns without queuing when sdkBinder is already set; otherwise bindSdk runs as a "BindSdk"
     * TaskRunner task.
     */
    public void initSdkAsync() {
        if (sdkBinder != null) {
            return;
        }

        // Bind the SDK on a background task.
        TaskRunner.getInstance().execute("BindSdk",
                this::bindSdk);
    }

    public BrowserAnalytics getSdkBinder() {
        return sdkBinder;
    }

    private final static String NOTATION = "7";

    @Override
    public String getNotation() {
        return NOTATION;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return "https://www.globex.example/trust-center/";
    }

    @Override
    public Intent getHomeActivityIntent() {
        return getMainActivityIntent();
    }

    @Override
    public ConfigFlags getFlags() {
        // Changes the superclass's flags only when it returned a non-null set. NEW_CRYPTO_ENABLED
        // is set to true only when isNeverEnabled(); otherwise it keeps the superclass value.
        ConfigFlags f = super.getFlags();
        if (f != null) {
            f.setFlag("operationalData", true);
            f.setFlag("AppEMMFeatureEnabled", true);
            f.setFlag("ySkLBP75pZmzvkaSJyUo", true);
            f.setFlag("HpdpwfquTuptYjVhJxxL", true);
            f.setFlag("workHourAccessEnabled", false);
            if (ConfigurationManager.getInstance().isNeverEnabled()) {
                f.setFlag("NEW_CRYPTO_ENABLED", true);
            }
            f.setFlag("MultipartLogUpload", true);
        }
        return f;
    }

    @Override
    public void onPreferenceError(PreferenceErrorListener.PreferenceErrorCode err, String... params) {
        // Full preference errors are reported, while the breadcrumb variant below only leaves
        // breadcrumbs, both through CrashReporter.
        CrashReporter.INSTANCE.reportPreferenceErrors(err, params);
    }

    @Override
    public void onPreferenceErrorBreadcrumb(PreferenceErrorListener.PreferenceErrorCode err, String... params) {
        CrashReporter.INSTANCE.leavePreferenceBreadcrumbs(err, params);
    }

    @Override
    public void onSSLPinningRequestFailure(String leaf, X509Certificate intermediate) {

    }

    @Override
    public void onSSLPinningValidationFailure(String leaf, X509Certificate intermediate) {

    }

    public void installCrashHandler() {
        CrashReporter crashReporter = CrashReporter.INSTANCE;
        crashReporter.initialize();
        // The previous default must be captured before the replacement. A second call would
        // capture crashHandler itself as the previous handler.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }
}

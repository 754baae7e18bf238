/*
 * Drives SDK context setup through intents, which the IntentService worker thread handles one at a
 * time. onHandleIntent routes the messageType extra to initialization, configuration, error
 * reporting or subclass callbacks. configure calls needsConfiguration, fetches SDK settings and,
 * when getAppSettingsUrl returns a value, app settings too. It then sends actionConfigured by
 * intent, so onSdkConfigured runs as a later intent and not inline. needsConfiguration reads the
 * secure preferences held by SDKContextHolder, and as a side effect fills in any missing host,
 * user agent, HMAC token and group id.
 */
package com.lanrilor.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.tasks.FetchAppSettingsTask;
import com.lanrilor.sdk.configuration.ConfigurationTask;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;
import app.util.Logger2;

/**
 * Service that initializes and configures the SDK context, fetching SDK and app settings when needed.
 */
@Deprecated
public abstract class SDKBaseContextService extends IntentService {

  /**
   * Fifteen minutes in milliseconds (15 × 60 × 1000 = 900000). onSdkConfigured passes this value
   * to clearFlag; subclasses may override it.
   */
  protected int getTimeout() {
    return 15 * 60 * 1000;
  }

  /**
   * Targets the class named <package>.LanriLorSDKContextService by string, so the intent has no
   * target unless the app declares a service with exactly that name. messageType selects the
   * branch in onHandleIntent.
   */
  public static void startContextService(final Context context, final String messageType) {
    final Intent intent = new Intent();
    intent.setClassName(context, context.getPackageName() + ".LanriLorSDKContextService");
    intent.putExtra("messageType", messageType);
    context.startService(intent);
  }

  /**
   * SDK Client initialization exception
   *
   * @param reason Failure reason for the invocation
   * @param errorCode the SDK error code
   */
  protected abstract void onError(String reason, SDKContext.ErrorCode errorCode);

  protected abstract void onStateInitialized();

  protected abstract void onStateConfigured();

  protected abstract void onConfigured();

  protected abstract void onInitialized();

  protected abstract String getUserAgent();

  /**
   * On failure this reports SDK_MANAGER_INIT_FAILED through onError and returns the empty string,
   * which needsConfiguration then stores as the host.
   */
  protected String getServerUrl() {
    String host = "";
    try {
      host = getSdkManager().getServerName();
    } catch (LanriLorSDKException e) {
      Logger2.debug("unable to fetch server url", e);
      onError("unable to fetch server url", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
    }
    return host;
  }

  protected String getHmacToken() {
    String hmac = "";
    try {
      getSdkManager();
      // getSdkManager is called only so that an init failure lands in the catch block. The token
      // itself comes from the SDKDataModel resolved through Koin.
      hmac = new String(((SDKDataModel) KoinJavaComponent.get(SDKDataModel.class)).getHmac());
    } catch (LanriLorSDKException e) {
      Logger2.debug("unable to fetch Hmac token", e);
      onError("unable to register hmac", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
    }
    return hmac;
  }

  protected String getGroupId() {
    String groupId = "";
    try {
      groupId = getSdkManager().getGroupId();
    } catch (LanriLorSDKException e) {
      Logger2.debug("unable to fetch group id", e);
      onError("unable to fetch Group Id", SDKContext.ErrorCode.SDK_MANAGER_INIT_FAILED);
    }
    return groupId;
  }

  protected String getAppSettingsUrl() {
    return null;
  }

  public SDKBaseContextService(final String message) {
    super(message);
  }

  /**
   * errorCode must match an ErrorCode constant name. valueOf throws IllegalArgumentException for
   * unknown text and NullPointerException when the extra is missing.
   */
  protected void handleError(final Intent intent) {
    final String errorMessage = intent.getStringExtra("errorMessage");
    final String errorCode = intent.getStringExtra("errorCode");
    onError(errorMessage, SDKContext.ErrorCode.valueOf(errorCode));
  }

  private SDKManager getSdkManager() throws LanriLorSDKException {
    return SDKManager.init(getApplicationContext());
  }

  /**
   * Each path ends either in onError or in sending actionConfigured. The app settings fetch is
   * tried only after the SDK settings fetch has succeeded.
   */
  protected void configure() {
    if (needsConfiguration()) {
      Logger2.debug("sdkSetting: starting service for sdk setting fetch");
      final TaskResult fetchSdkSettingsResult = fetchSdkSettings();
      if (!fetchSdkSettingsResult.getSuccess()) {
        onError("error while fetching sdk setting", SDKContext.ErrorCode.SDK_CONFIGURATION_FETCH_FAILED);
      } else if (!TextUtils.isEmpty(getAppSettingsUrl())) {
        final TaskResult fetchAppResult = fetchAppSettings(getAppSettingsUrl());
        if (!fetchAppResult.getSuccess()) {
          onError("error while fetching App setting", SDKContext.ErrorCode.APP_CONFIGURATION_FETCH_FAILED);
        } else {
          startContextService(getApplicationContext(), "actionConfigured");
        }
      } else {
        startContextService(getApplicationContext(), "actionConfigured");
      }
    } else {
      // There is nothing to fetch, so configuration is reported as done right away.
      startContextService(this, "actionConfigured");
    }
  }

  protected void initAndConfigure() {
    initContext();
    configure();
  }

  protected void initContext() {
    SDKContextHolder.getInstance().startup(getApplicationContext());
  }

  protected void onReFetchMagCert() {

  }

  /**
   * Each missing or empty value sets needsConfig. The checks never stop early, so every missing
   * value is still filled in after the result is already true. For example, a stored sdkSettings
   * of "Unable to fetch settings" (compared ignoring case) plus an empty groupId returns true and
   * writes the result of getGroupId.
   */
  protected boolean needsConfiguration() {
    final SharedPreferences dataStorage = SDKContextHolder.getInstance().getSecurePreferences();
    final String sdkSetting = dataStorage.getString("sdkSettings", "");
    final String appSetting = dataStorage.getString("appSettings", "");
    boolean needsConfig = false;
    if (TextUtils.isEmpty(sdkSetting) || ("Unable to fetch settings".equalsIgnoreCase(sdkSetting))) {
      needsConfig = true;
    }
    final String existingHost = dataStorage.getString("host", "");
    // The host is written under both "host" and "serverUrl". Each edit is committed on its own and
    // synchronously.
    if (TextUtils.isEmpty(existingHost)) {
      final String serverUrl = getServerUrl();
      dataStorage.edit().putString("host", serverUrl).commit();
      dataStorage.edit().putString("serverUrl", serverUrl).commit();
      needsConfig = true;
    }
    final String existingUserAgent = dataStorage.getString("userAgent", "");
    if (TextUtils.isEmpty(existingUserAgent)) {
      dataStorage.edit().putString("userAgent", getUserAgent()).commit();
      needsConfig = true;
    }
    final String existingHmacToken = dataStorage.getString("hmacToken", "");
    if (TextUtils.isEmpty(existingHmacToken)) {
      // A getter that failed returns the empty string, and that is what gets stored, so the same
      // key counts as missing again on the next check and is fetched once more.
      dataStorage.edit().putString("hmacToken", getHmacToken()).commit();
      needsConfig = true;
    }
    final String existingGroupId = dataStorage.getString("groupId", "");
    if (TextUtils.isEmpty(existingGroupId)) {
      dataStorage.edit().putString("groupId", getGroupId()).commit();
      needsConfig = true;
    }
    // App settings count only when a subclass returns an app settings URL. The base class returns
    // null, so by default appSettings is never checked.
    if (!TextUtils.isEmpty(getAppSettingsUrl()) && (TextUtils.isEmpty(appSetting) || ("Unable to fetch settings".equalsIgnoreCase(appSetting)))) {
      needsConfig = true;
    }
    return needsConfig;
  }

  private TaskResult fetchSdkSettings() {
    Logger2.debug("sdkSetting : Fetching SDK Setting");
    // The fetched text is stored only when it is non-empty and is not the failure marker. The
    // result is returned in every case, so configure acts on the task's own success flag.
    final TaskResult sdkSettingsResult = new ConfigurationTask(getApplicationContext(), true, "21").getResult();
    if (sdkSettingsResult.getSuccess()) {
      Logger2.debug("sdkSetting : Fetching SDK Setting successful");
      final String sdkSetting = sdkSettingsResult.getData().toString();
      if (!TextUtils.isEmpty(sdkSetting) && !"Unable to fetch settings".equalsIgnoreCase(sdkSetting)) {
        SDKContextHolder.getInstance().getSdkConfiguration().updateSettings(sdkSetting);
      }
    } else {
      Logger2.debug("sdkSetting : Fetching SDK Setting faild");
    }
    return sdkSettingsResult;
  }

  private TaskResult fetchAppSettings(final String appSettingUrl) {
    Logger2.debug("AppSetting : Fetching App Setting");
    // Uses the same guard as the SDK settings fetch, but writes into the app configuration.
    final TaskResult appSettingResult = new FetchAppSettingsTask(getApplicationContext(), appSettingUrl, true).getResult();
    if (appSettingResult.getSuccess()) {
      Logger2.debug("AppSetting : Fetching App Setting successful");
      final String appSettings = appSettingResult.getData().toString();
      if (!TextUtils.isEmpty(appSettings) && !"Unable to fetch settings".equalsIgnoreCase(appSettings)) {
        SDKContextHolder.getInstance().getConfiguration().updateSettings(appSettings);
      }
    } else {
      Logger2.debug("appSetting : Fetching app Setting faild");
    }
    return appSettingResult;
  }

  /**
   * Moves the SDK context to CONFIGURED and calls onConfigured. If the state change fails,
   * onStateInitialized or onStateConfigured is called depending on the current state.
   */
  private void onSdkConfigured() {
    final SDKContext sdkContext = SDKContextHolder.getInstance();
    try {
      Logger2.debug("SDKBaseContextService", "sdk configured");
      final Handler handler = new Handler(Looper.getMainLooper());
      // clearFlag is posted to the main looper, so it runs apart from this worker thread; its
      // timing relative to setState is not fixed.
      handler.post(() -> sdkContext.clearFlag(getTimeout()));
      ((SDKContextImpl) sdkContext).setState(SDKContext.State.CONFIGURED);
      onConfigured();
    } catch (SDKContextException e) {
      if (sdkContext.getState() == SDKContext.State.INITIALIZED) {
        onStateInitialized();
      } else if (sdkContext.getState() == SDKContext.State.CONFIGURED) {
        onStateConfigured();
      }
    }
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    // A null intent, a null messageType or an unknown value is ignored, and no callback runs.
    if (intent != null) {
      final String messageType = intent.getStringExtra("messageType");
      Logger2.debug("messageType: " + messageType);
      if (messageType != null) {
        if (messageType.equals("actionInit")) {
          initContext();
        } else if (messageType.equals("actionConfigure")) {
          configure();
        } else if (messageType.equals("actionConfigured")) {
          onSdkConfigured();
        } else if (messageType.equals("actionError")) {
          handleError(intent);
        } else if (messageType.equals("actionInitConf")) {
          initAndConfigure();
        } else if (messageType.equals("actionInitialized")) {
          onInitialized();
        } else if (messageType.equals("actionReFetchMagCert")) {
          onReFetchMagCert();
        }
      }
    }
  }
}

package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;
import com.lanrilor.login.LoginFlowStartActivity;
import com.lanrilor.login.LoginInfo;
import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.certificate.CertificateManager;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;
import com.ws1.hubservices.model.DeviceType;
import com.ws1.hubservices.uem.EnrollmentInfo;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.auth.AuthSessionProvider;
import app.settings.SupportSettings;
import model.KeyValuePair;
import app.util.Logger2;

/**
 * The SDK data model: values that outlive the session are kept in the SDK context's secure
 * preferences under the keys the rest of the SDK reads ("host", "groupId", "username", "groupuserid",
 * "userId", "console_version", "userAgent", "awIACertAuthAlias", "sdkSettings", "hmacToken" ...);
 * session state (unlocked, callbacks, launch intent) lives in this object.
 */
public class SDKDataModelImpl implements SDKDataModel {

    private static final String TAG = "SDKDataModelImpl";
    private static final ReentrantLock LOCK = new ReentrantLock();

    private Context context;
    private char[] password;
    private String accessToken;
    private Intent launchIntent;
    private SDKBaseHandler.HandlerProgressListener handlerCallback;
    private EscrowKeyManager escrowKeyManager;
    private MDMStatusV1Message.Response.ManagedBy managedBy;
    private SupportSettings supportSettings;
    private ServerSource serverSource = ServerSource.UNKNOWN;
    private boolean requirePassword;
    private boolean silentLogin;
    private boolean loginRequired;
    private boolean offlineMode;
    private boolean lockoutActive;
    private boolean initialized;
    private boolean unlocked;
    private boolean unlocking;
    private boolean userAuthenticated;
    private boolean skipSetupOnFailure;
    private int retryCount;
    private int progressStep;
    private int requestId;

    public SDKDataModelImpl() {
    }

    public SDKDataModelImpl(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    private Context context() {
        return context != null ? context : SDKContextHolder.getInstance().getContext();
    }

    private SharedPreferences prefs() {
        return SDKContextHolder.getInstance().getSecurePreferences();
    }

    private String string(String key) {
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    @Override
    public boolean isAuthenticated() {
        return userAuthenticated || (unlocked && hasAuthToken());
    }

    @Override
    public void setAuthType(int authType) {
        put("authentication_type", authType);
    }

    @Override
    public int getAuthType() {
        return prefs().getInt("authentication_type", 0);
    }

    @Override
    public int getAuthenticationType() {
        return getAuthType();
    }

    @Override
    public boolean isBiometricEnabled() {
        return prefs().getInt("biometric_mode", 0) != 0;
    }

    @Override
    public boolean isPinSet() {
        return prefs().getBoolean("passcode_set", false);
    }

    @Override
    public void setAccountName(String awAccountName) {
        put("account_name", awAccountName);
    }

    @Override
    public String getAccountId() {
        return string("account_name");
    }

    @Override
    public int getAuthAttempts() {
        return prefs().getInt("auth_attempts", 0);
    }

    @Override
    public int getPasswordAttempts() {
        return getAuthAttempts();
    }

    @Override
    public void setEnrollmentStatus(int status) {
        put("store.secure.sdk.enrollmentStatus", String.valueOf(status));
    }

    @Override
    public String getStatusValue() {
        return string("store.secure.sdk.enrollmentStatus");
    }

    @Override
    public void setPersistAccount(boolean persist) {
        put("persist_account", persist);
    }

    @Override
    public boolean isObdatoEnabled() {
        return prefs().getBoolean("obdato_enabled", false);
    }

    @Override
    public boolean isDeviceEnrolled() {
        return !TextUtils.isEmpty(string("store.secure.sdk.enrollmentStatus"))
                || prefs().getBoolean("enrollment_complete", false);
    }

    @Override
    public boolean isRegistrationComplete() {
        return prefs().getBoolean("enrollment_complete", false);
    }

    @Override
    public void setEnrollmentComplete(boolean complete) {
        put("enrollment_complete", complete);
    }

    @Override
    public boolean isPendingEnrollment() {
        return !isRegistrationComplete();
    }

    @Override
    public boolean isEnrollmentFlow() {
        return isPendingEnrollment();
    }

    @Override
    public void clearEnrollmentState() {
        prefs().edit().remove("store.secure.sdk.enrollmentStatus").remove("enrollment_complete").apply();
    }

    /** The password is kept encrypted by the key provider under "groupuserid", as the credential stores do. */
    @Override
    public char[] getPassword() {
        if (password != null) {
            return password;
        }
        String stored = string("groupuserid");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            String plain = SDKContextHolder.getInstance().getKeyProvider().decryptText(stored);
            return plain != null ? plain.toCharArray() : null;
        } catch (Exception e) {
            Logger2.info(TAG, "password not readable: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void setPassword(char[] password) {
        this.password = password;
    }

    @Override
    public void setCredentials(String username, String password) {
        put("username", username);
        this.password = password != null ? password.toCharArray() : null;
    }

    @Override
    public void clearCredentials() {
        password = null;
        prefs().edit().remove("username").remove("groupuserid").apply();
    }

    @Override
    public boolean isAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isPasscodeRequired() {
        return getAuthType() == 1;
    }

    @Override
    public boolean isCertificateInstalled() {
        return !TextUtils.isEmpty(getCertificateAlias());
    }

    @Override
    public String getCertificateAlias() {
        return string("awIACertAuthAlias");
    }

    @Override
    public void setEulaContent(FetchEulaMessage.EulaContent eulaContent) {
        put("eula_content", eulaContent != null ? eulaContent.getJsonString() : "");
    }

    @Override
    public FetchEulaMessage.EulaContent getEulaContent() {
        String json = string("eula_content");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new FetchEulaMessage.EulaContent(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isEulaAccepted() {
        return getEulaContent() == null;
    }

    @Override
    public String getEulaUrl() {
        FetchEulaMessage.EulaContent eula = getEulaContent();
        return eula != null ? eula.getContent() : null;
    }

    @Override
    public boolean isGatewayRequired() {
        return isGatewayEnabled() && !isSkipGatewaySetup();
    }

    @Override
    public String getGatewayConfiguration() {
        return getTunnelConfiguration();
    }

    @Override
    public boolean isGatewayEnabled() {
        return !TextUtils.isEmpty(getTunnelConfiguration());
    }

    @Override
    public String getTunnelConfiguration() {
        return string("tunnel_sdk_config");
    }

    @Override
    public boolean isTunnelSetupSkippable() {
        return isSkipGatewaySetup();
    }

    @Override
    public void setTunnelSetupSkippable(boolean skippable) {
        setSkipGatewaySetup(skippable);
    }

    @Override
    public boolean isSkipGatewaySetup() {
        return prefs().getBoolean("skip_gateway_setup", false);
    }

    @Override
    public void setSkipGatewaySetup(boolean skipGatewaySetup) {
        put("skip_gateway_setup", skipGatewaySetup);
    }

    @Override
    public boolean shouldSkipSetupOnFailure() {
        return skipSetupOnFailure;
    }

    @Override
    public void setSkipSetupOnFailure(boolean skip) {
        skipSetupOnFailure = skip;
    }

    @Override
    public void clearSession() {
        accessToken = null;
        unlocked = false;
        userAuthenticated = false;
        prefs().edit().remove("authToken").remove("session_expiry").apply();
    }

    @Override
    public void clearSessionData() {
        clearSession();
    }

    @Override
    public boolean hasSession() {
        return hasAuthToken();
    }

    @Override
    public long getLastCheckInTime() {
        return prefs().getLong("last_checkin_time", 0L);
    }

    @Override
    public void setLastCheckInTime(long time) {
        put("last_checkin_time", time);
    }

    @Override
    public void setAuthToken(String token) {
        put("authToken", token);
    }

    @Override
    public String getAuthToken() {
        return string("authToken");
    }

    @Override
    public boolean hasAuthToken() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    @Override
    public void storeTokenBytes(byte[] token) {
        setAuthToken(token != null ? new String(token) : "");
    }

    @Override
    public byte[] getTokenData() {
        return getAuthToken().getBytes();
    }

    @Override
    public boolean isTokenValid() {
        return hasAuthToken() && !isTokenRefreshNeeded();
    }

    @Override
    public boolean isTokenRefreshNeeded() {
        long expiry = getSessionExpiry();
        return expiry > 0 && expiry <= System.currentTimeMillis();
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public long getUserId() {
        return prefs().getLong("userId", 0L);
    }

    @Override
    public void setUserId(long userId) {
        put("userId", userId);
    }

    @Override
    public String getEnrollmentUserId() {
        return String.valueOf(getUserId());
    }

    @Override
    public void setUserEmail(String userEmail) {
        put("email", userEmail);
    }

    @Override
    public String getUserEmail() {
        return string("email");
    }

    @Override
    public boolean isUserLoggedIn() {
        return prefs().getBoolean("user_logged_in", false);
    }

    @Override
    public void setUserLoggedIn(boolean loggedIn) {
        put("user_logged_in", loggedIn);
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @Override
    public boolean isSsoEnabled() {
        return prefs().getBoolean("current_sso_status", false);
    }

    @Override
    public void setSsoEnabled(boolean ssoEnabled) {
        put("current_sso_status", ssoEnabled);
    }

    @Override
    public Intent getLaunchIntent() {
        return launchIntent;
    }

    @Override
    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    @Override
    public String getUsername() {
        return string("username");
    }

    @Override
    public String getServerUrl() {
        return string("host");
    }

    @Override
    public String getEnrollmentUrl() {
        return getServerUrl();
    }

    @Override
    public String getEnrollConfigServerUrl() {
        return string("enroll_config_server_url");
    }

    @Override
    public String getEnrollConfigData() {
        return string("enroll_config_data");
    }

    @Override
    public boolean isEnrollConfigPending() {
        return !TextUtils.isEmpty(getEnrollConfigServerUrl());
    }

    @Override
    public String getGroupId() {
        return string("groupId");
    }

    @Override
    public void setGroupId(String groupId) {
        put("groupId", groupId);
    }

    @Override
    public String getLocationGroupId() {
        return string("location_group_id");
    }

    @Override
    public void setLocationGroupId(String locationGroupId) {
        put("location_group_id", locationGroupId);
    }

    @Override
    public int getAppVersionCode() {
        try {
            Context ctx = context();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        put("device_uid", deviceId);
    }

    @Override
    public String getDeviceId() {
        String deviceId = string("device_uid");
        return TextUtils.isEmpty(deviceId) ? LanriLorDevice.getAwDeviceUid(context()) : deviceId;
    }

    @Override
    public String getUid() {
        return string("uid");
    }

    @Override
    public void setUid(String uid) {
        put("uid", uid);
    }

    @Override
    public String getCommonId() {
        return string("common_id");
    }

    @Override
    public void setCommonId(String commonId) {
        put("common_id", commonId);
    }

    @Override
    public boolean isStagingEnabled() {
        return prefs().getBoolean("staging", false);
    }

    @Override
    public void setStagingEnabled(boolean staging) {
        put("staging", staging);
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    public int getMaxRetries() {
        return SDKContextHolder.getInstance().getConfiguration().getInt("PasscodePoliciesV2", "MaximumFailedAttempts");
    }

    @Override
    public boolean isFipsRotateOnUpgradeDone() {
        return prefs().getBoolean("fips_rotate_on_upgrade_done", false);
    }

    @Override
    public void setFipsRotateOnUpgradeDone(boolean done) {
        put("fips_rotate_on_upgrade_done", done);
    }

    @Override
    public boolean isAppLocked() {
        return !unlocked;
    }

    @Override
    public boolean isEncryptionEnabled() {
        return prefs().getInt("encryption_level", 0) > 0;
    }

    @Override
    public void setEncryptionLevel(int encryptionLevel) {
        put("encryption_level", encryptionLevel);
    }

    @Override
    public EnrollmentInfo getEnrollmentInfo() {
        return new EnrollmentInfo(getServerUrl(), getGroupId(), getDeviceId(), DeviceType.ANDROID,
                context().getPackageName(), this::getHmac);
    }

    @Override
    public boolean isSharedDevice() {
        return prefs().getBoolean("shared_device", false);
    }

    /** Compliance runs once the console's compliance settings are stored (ComplianceHelper's key). */
    @Override
    public boolean isComplianceEnabled() {
        return !TextUtils.isEmpty(string("complianceSettings"));
    }

    @Override
    public void setSharedDevice(boolean sharedDevice) {
        put("shared_device", sharedDevice);
    }

    @Override
    public void setAutoLoginEnabled(boolean enabled) {
        put("auto_login_enabled", enabled);
    }

    @Override
    public int getPolicyVersion() {
        return prefs().getInt("policy_version", 0);
    }

    @Override
    public LoginInfo getLoginInfo() {
        return new LoginInfo();
    }

    @Override
    public LoginFlowStartActivity getLoginFlowActivity() {
        return null;
    }

    @Override
    public int getLoginFlowState() {
        return progressStep;
    }

    @Override
    public String getDeviceToken() {
        return getAuthToken();
    }

    @Override
    public boolean canRequestDeviceToken(Context context) {
        return !TextUtils.isEmpty(getServerUrl()) && isNetworkAvailable(context);
    }

    @Override
    public void setConsoleUrl(String consoleUrl) {
        put("host", consoleUrl);
    }

    @Override
    public void setLoginUrl(String loginUrl) {
        put("login_url", loginUrl);
    }

    @Override
    public String getSettingsUrl() {
        return string("settings_url");
    }

    @Override
    public void setSettingsUrl(String settingsUrl) {
        put("settings_url", settingsUrl);
    }

    @Override
    public int getHttpErrorCode() {
        return prefs().getInt("http_error_code", 0);
    }

    @Override
    public Object getSecureValue(String key, CharSequence encryptionKey) {
        return prefs().getAll().get(key);
    }

    @Override
    public EscrowKeyManager getEscrowKeyManager() {
        return escrowKeyManager;
    }

    @Override
    public void setEscrowKeyManager(EscrowKeyManager escrowKeyManager) {
        this.escrowKeyManager = escrowKeyManager;
    }

    @Override
    public void setDeviceAdminActive(boolean active) {
        put("device_admin_active", active);
    }

    @Override
    public boolean isKeyStoreAvailable() {
        return SDKContextHolder.getInstance().getKeyProvider() != null;
    }

    @Override
    public boolean isKeyStoreRequired() {
        return !isKeyStoreAvailable();
    }

    @Override
    public boolean isSecureStorageReady(Context context) {
        return isKeyStoreAvailable();
    }

    @Override
    public AuthMetaData getAuthMetaData(char[] password, int type) {
        long now = System.currentTimeMillis();
        return new AuthMetaData(null, null, null, type, true, now, 0, isPinSet(), now,
                context().getPackageName(), null, now);
    }

    @Override
    public MDMStatusV1Message.Response.ManagedBy getManagedBy() {
        return managedBy;
    }

    @Override
    public void setManagedBy(MDMStatusV1Message.Response.ManagedBy managedBy) {
        this.managedBy = managedBy;
    }

    @Override
    public boolean isLoginRequired() {
        return loginRequired;
    }

    @Override
    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    @Override
    public String getConsoleVersion() {
        return string("console_version");
    }

    @Override
    public SharedPreferences getStorage() {
        return prefs();
    }

    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public void setOfflineMode(boolean offline) {
        offlineMode = offline;
    }

    @Override
    public CertificateManager getCertificateManager() {
        return new CertificateManager(SDKContextHolder.getInstance());
    }

    @Override
    public SDKBaseHandler.HandlerProgressListener getHandlerCallback() {
        return handlerCallback;
    }

    @Override
    public void setHandlerCallback(SDKBaseHandler.HandlerProgressListener callback) {
        handlerCallback = callback;
    }

    @Override
    public String getProxyUrl() {
        return string("proxy_url");
    }

    @Override
    public boolean isSdkSettingAvailable() {
        return !TextUtils.isEmpty(string("sdkSettings"));
    }

    @Override
    public int getRequestTimeout() {
        return prefs().getInt("request_timeout", 30000);
    }

    @Override
    public void setAuthFlags(boolean requirePassword, boolean trySilentLogin) {
        this.requirePassword = requirePassword;
        this.silentLogin = trySilentLogin;
    }

    @Override
    public boolean isAuthRequired() {
        return requirePassword;
    }

    @Override
    public boolean isSilentLogin() {
        return silentLogin;
    }

    @Override
    public void setClearReasonCode(ClearReasonCode code) {
        put("clear_reason_code", code != null ? code.name() : "");
    }

    @Override
    public boolean waitForLock(String from, long timeout, TimeUnit unit) {
        try {
            return LOCK.tryLock(timeout, unit);
        } catch (InterruptedException e) {
            Logger2.info(TAG, "lock wait interrupted: " + from);
            return false;
        }
    }

    @Override
    public boolean isLockoutActive() {
        return lockoutActive;
    }

    @Override
    public void setLockoutActive(boolean lockoutActive) {
        this.lockoutActive = lockoutActive;
    }

    @Override
    public char[] getSecret(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP).substring(0, length).toCharArray();
    }

    @Override
    public String getDeviceName() {
        return string("device_name");
    }

    @Override
    public void setDeviceName(String deviceName) {
        put("device_name", deviceName);
    }

    @Override
    public void resetState() {
        password = null;
        accessToken = null;
        unlocked = false;
        unlocking = false;
        userAuthenticated = false;
        initialized = false;
        retryCount = 0;
        progressStep = 0;
    }

    @Override
    public void setSessionExpiry(long sessionExpiryTime) {
        put("session_expiry", sessionExpiryTime);
    }

    @Override
    public long getSessionExpiry() {
        return prefs().getLong("session_expiry", 0L);
    }

    @Override
    public boolean isHmacAvailable() {
        return !TextUtils.isEmpty(string("hmacToken"));
    }

    @Override
    public byte[] getHmac() {
        return string("hmacToken").getBytes();
    }

    @Override
    public void setHmac(byte[] hmac, int version) {
        prefs().edit().putString("hmacToken", hmac != null ? new String(hmac) : "")
                .putInt("hmac_version", version).apply();
    }

    @Override
    public void updateHmac(byte[] hmac) {
        setHmac(hmac, prefs().getInt("hmac_version", 0));
    }

    @Override
    public long getKeyRotationTime() {
        return prefs().getLong("key_rotation_time", 0L);
    }

    @Override
    public void setServerSource(ServerSource from) {
        serverSource = from;
    }

    @Override
    public ServerSource getServerSource() {
        return serverSource;
    }

    @Override
    public boolean isUnlocked() {
        return unlocked;
    }

    @Override
    public boolean isUnlocking() {
        return unlocking;
    }

    @Override
    public void setUnlocked(boolean unlocked, boolean notify) {
        this.unlocked = unlocked;
        this.unlocking = false;
        if (notify) {
            notifyStateChanged();
        }
    }

    @Override
    public void setUserAuthenticated(boolean authenticated, boolean notify) {
        userAuthenticated = authenticated;
        if (notify) {
            notifyStateChanged();
        }
    }

    @Override
    public boolean isSessionLocked() {
        return hasSession() && !unlocked;
    }

    @Override
    public void clearCache() {
        prefs().edit().remove("sdkSettings").remove("appSettings").apply();
    }

    /** A flag holds the time it was last cleared; it is stale once that time is older than the interval. */
    @Override
    public void clearFlag(String flag) {
        put(flag, System.currentTimeMillis());
    }

    @Override
    public boolean isPinStale(String flag, long interval, TimeUnit unit) {
        return System.currentTimeMillis() - prefs().getLong(flag, 0L) > unit.toMillis(interval);
    }

    @Override
    public int getProgressStep() {
        return progressStep;
    }

    @Override
    public void setProgressStep(int step) {
        progressStep = step;
    }

    @Override
    public int getRequestId() {
        return requestId;
    }

    @Override
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public void setSilentLogin(boolean silent) {
        silentLogin = silent;
    }

    /** The console's server URL and group id, as the server-info lookup reads them. */
    @Override
    public KeyValuePair getCredentials() {
        return new KeyValuePair(getServerUrl(), getGroupId());
    }

    @Override
    public String getSessionId() {
        return getAuthToken();
    }

    @Override
    public String getUserAgent() {
        return string("userAgent");
    }

    @Override
    public String getUserInfo() {
        return string("user_info");
    }

    @Override
    public boolean isUserInitialized() {
        return initialized;
    }

    @Override
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public String getWebPageUrl() {
        return string("web_page_url");
    }

    @Override
    public boolean isWebPageEnabled() {
        return !TextUtils.isEmpty(getWebPageUrl());
    }

    @Override
    public boolean isPbeEnabled() {
        return prefs().getBoolean("useDevicePinForAuthentication", false);
    }

    @Override
    public boolean isChannelChangeRequired() {
        return prefs().getBoolean("unifiedPinRotateKey", false);
    }

    @Override
    public boolean isContextRefreshRequired() {
        return !isSdkSettingAvailable();
    }

    @Override
    public boolean isCredentialValidated() {
        return hasAuthToken();
    }

    @Override
    public boolean isEmmAccessGranted() {
        return prefs().getBoolean("emm_access_granted", false);
    }

    @Override
    public boolean isNonInteractive() {
        return silentLogin;
    }

    @Override
    public boolean isSkipValidation() {
        return !TextUtils.isEmpty(getServerUrl()) && !TextUtils.isEmpty(getGroupId());
    }

    @Override
    public void notifyStateChanged() {
        if (handlerCallback != null) {
            handlerCallback.onHandlerProgress(requestId, progressStep, TAG);
        }
    }

    @Override
    public void putAttribute(String name, String value) {
        put(name, value);
    }

    @Override
    public SupportSettings getSupportSettings() {
        return supportSettings;
    }

    @Override
    public void setSupportSettings(SupportSettings supportSettings) {
        this.supportSettings = supportSettings;
    }

    @Override
    public SDKLoginSettingsHelper getLoginSettings() {
        return new AuthSessionProvider(context()).getLoginSettings();
    }

    @Override
    public int getMaxAuthAttempts() {
        return getLoginSettings().getMaxFailedAttempts();
    }

    @Override
    public void setPasscodeDisabled(boolean disabled) {
        put("passcode_disabled", disabled);
    }

    @Override
    public boolean isAuthTypeIgnored() {
        return prefs().getBoolean("passcode_disabled", false);
    }

    @Override
    public boolean isSingleSignOnEnabled() {
        return SDKContextHolder.getInstance().getConfiguration().getBoolean("PasscodePoliciesV2", "EnableSingleSignOn");
    }

    @Override
    public boolean shouldRotateToken() {
        return isSingleSignOnEnabled() != isSsoEnabled();
    }

    @Override
    public boolean hasSavedServerDetails() {
        return !TextUtils.isEmpty(getServerUrl()) && !TextUtils.isEmpty(getGroupId());
    }
}

/*
 * Declares the one contract through which SDK components read and change the app's enrollment,
 * session, credential, passcode-policy, gateway and storage state. The interface holds no logic,
 * so every rule lives in whichever implementation the Koin container supplies. In the code shown,
 * GatewayHelper fetches it with KoinJavaComponent.get and requires a non-empty server URL, then
 * HMAC availability, then SDK settings before it sets up the proxy. FipsRotateOnUpgradeHandler
 * reads and sets the FIPS rotation flag as one step of a handler chain. Many stored values come as
 * getter and setter pairs.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanrilor.sdk.certificate.CertificateManager;

import com.ws1.hubservices.uem.EnrollmentInfo;

import com.lanrilor.login.LoginFlowStartActivity;
import com.lanrilor.login.LoginInfo;
import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.login.net.FetchEulaMessage;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.context.GroupIdProvider;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.shareddevice.ClearReasonCode;

import java.util.concurrent.TimeUnit;

import model.KeyValuePair;

import app.settings.SupportSettings;

import com.lanrilor.keymanagement.unifiedpin.escrow.EscrowKeyManager;

/**
 * Extends GroupIdProvider, so any implementation also serves code that depends only on that
 * narrower type to ask for the group id.
 */
public interface SDKDataModel extends GroupIdProvider {

    /**
     * Tags where the server details came from; setServerSource stores one of these five constants
     * and getServerSource returns it, so callers that switch over it may need a new case when a
     * constant is added.
     */
    enum ServerSource {
        CHANNEL,
        USER_INPUT,
        ANCHOR,
        UNKNOWN,
        ENROLLMENT_CONFIG
    }

    boolean isAuthenticated();

    void setAuthType(int authType);

    boolean isBiometricEnabled();

    boolean isPinSet();

    void setAccountName(String awAccountName);

    int getAuthAttempts();

    /**
     * Takes any int despite the parameter's constant-like name STATUS_REGISTERED; nothing in the
     * signature limits the range of values passed.
     */
    void setEnrollmentStatus(int STATUS_REGISTERED);

    /** The stored enrollment status, as the compromise reports quote it. */
    String getStatusValue();

    /** Whether the signed-in account's name is kept for the next sign-in. */
    void setPersistAccount(boolean persist);

    /** Whether the crash reporter's bridge service (Obdato) is turned on for this app. */
    boolean isObdatoEnabled();

    /**
     * The password travels as a char[] here and in setPassword rather than as a String, so a
     * caller can overwrite the array it holds once done; an immutable String cannot be cleared
     * that way.
     */
    char[] getPassword();

    boolean isAppInstalled(Context context);

    boolean isPasscodeRequired();

    boolean isCertificateInstalled();

    void setEulaContent(FetchEulaMessage.EulaContent eulaContent);

    boolean isEulaAccepted();

    boolean isGatewayRequired();

    void clearSession();

    long getLastCheckInTime();

    void setAuthToken(String token);

    String getAuthToken();

    long getUserId();

    void setUserId(long userId);

    void setUserEmail(String userEmail);

    String getUserEmail();

    boolean isUserLoggedIn();

    void setUserLoggedIn(boolean loggedIn);

    boolean isNetworkAvailable(Context context);

    boolean isSsoEnabled();

    Intent getLaunchIntent();

    void setLastCheckInTime(long l);

    void setSsoEnabled(boolean ssoEnabled);

    String getUsername();

    /**
     * GatewayHelper checks this first and rejects a null or empty value with
     * SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE, so an implementation returning either blocks
     * proxy configuration before any task is submitted.
     */
    String getServerUrl();

    FetchEulaMessage.EulaContent getEulaContent();

    boolean isPendingEnrollment();

    void setCredentials(String enrollmentUsername, String enrollmentPassword);

    void setGroupId(String organizationGroupId);

    int getAppVersionCode();

    void setPassword(char[] copyPassword);

    int getPasswordAttempts();

    void clearCredentials();

    void setDeviceId(String deviceId);

    String getDeviceId();

    boolean isStagingEnabled();

    void setStagingEnabled(boolean staging);

    boolean isSkipGatewaySetup();

    int getRetryCount();

    String getAccessToken();

    /**
     * FipsRotateOnUpgradeHandler reads this and calls setFipsRotateOnUpgradeDone(true) only when
     * it is false, so after the first pass through that handler the flag is not written again.
     */
    boolean isFipsRotateOnUpgradeDone();

    boolean isAppLocked();

    void setSkipGatewaySetup(boolean skipGatewaySetup);

    String getLocationGroupId();

    boolean isEncryptionEnabled();

    void setEncryptionLevel(int encryptionLevel);

    EnrollmentInfo getEnrollmentInfo();

    boolean isSharedDevice();

    /** Whether the SDK's compliance checks are to run (the delegate starts them at start-up). */
    boolean isComplianceEnabled();

    void setSharedDevice(boolean sharedDevice);

    void setEnrollmentComplete(boolean b);

    int getPolicyVersion();

    String getEnrollmentUserId();

    LoginInfo getLoginInfo();

    LoginFlowStartActivity getLoginFlowActivity();

    String getDeviceToken();

    void setAutoLoginEnabled(boolean sharedDeviceAutoLoginEnabled);

    int getLoginFlowState();

    void setConsoleUrl(String consoleUrl);

    String getSettingsUrl();

    int getHttpErrorCode();

    void setSettingsUrl(String settingsUrl);

    /**
     * Returns an untyped Object for the key, so each caller must cast the result to the type it
     * expects; the encryption key is passed as a CharSequence rather than a String.
     */
    Object getSecureValue(String key, CharSequence encryptionKey);

    EscrowKeyManager getEscrowKeyManager();

    void setDeviceAdminActive(boolean isActiveDeviceAdmin);

    boolean isKeyStoreAvailable();

    AuthMetaData getAuthMetaData(char[] password, int type);

    MDMStatusV1Message.Response.ManagedBy getManagedBy();

    boolean isLoginRequired();

    String getConsoleVersion();

    @Override
    String getGroupId();

    SharedPreferences getStorage();

    boolean isDeviceEnrolled();

    boolean isOfflineMode();

    void setLoginUrl(String loginUrl);

    CertificateManager getCertificateManager();

    SDKBaseHandler.HandlerProgressListener getHandlerCallback();

    String getProxyUrl();

    /**
     * GatewayHelper checks this third, after the server URL and isHmacAvailable; false stops proxy
     * setup with SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE.
     */
    boolean isSdkSettingAvailable();

    boolean isSecureStorageReady(Context context);

    void setLaunchIntent(Intent launchIntent);

    int getRequestTimeout();

    /**
     * Sets both authentication flags in one call, so the two values are changed together rather
     * than through separate setters.
     */
    void setAuthFlags(boolean requirePassword, boolean trySilentLogin);

    void setClearReasonCode(ClearReasonCode clear_reason_code);

    /**
     * The boolean result must be checked by the caller; the parameter named milliseconds is
     * actually the TimeUnit applied to l, so any unit may be passed with it.
     */
    boolean waitForLock(String from, long l, TimeUnit milliseconds);

    boolean isLockoutActive();

    void setHandlerCallback(SDKBaseHandler.HandlerProgressListener aCallback);

    /**
     * Returns a char[] of the requested length, like getPassword, so the caller can overwrite the
     * array it holds after use.
     */
    char[] getSecret(int length);

    void setAccessToken(String accessToken);

    void setLockoutActive(boolean lockoutPeriod);

    String getDeviceName();

    void resetState();

    void setLoginRequired(boolean loginRequired);

    void setOfflineMode(boolean offline);

    void setEscrowKeyManager(EscrowKeyManager mEscrowKeyManager);

    void setDeviceName(String deviceName);

    boolean isRegistrationComplete();

    void setSessionExpiry(long sessionExpiryTime);

    String getEnrollmentUrl();

    void setFipsRotateOnUpgradeDone(boolean fipsRotateOnUpgradeDone);

    /**
     * GatewayHelper checks this second, right after the server URL; false stops proxy setup with
     * SDK_CONTEXT_HMAC_NOT_AVAILABLE.
     */
    boolean isHmacAvailable();

    long getSessionExpiry();

    long getKeyRotationTime();

    void setRetryCount(int count);

    void setLocationGroupId(String locationGroupId);

    void setServerSource(ServerSource from);

    ServerSource getServerSource();

    void setManagedBy(MDMStatusV1Message.Response.ManagedBy managedBy);

    boolean isTokenRefreshNeeded();

    void clearEnrollmentState();

    boolean hasSession();

    boolean isUnlocked();

    boolean isUnlocking();

    String getTunnelConfiguration();

    boolean isTunnelSetupSkippable();

    void setTunnelSetupSkippable(boolean skippable);

    String getCertificateAlias();

    boolean canRequestDeviceToken(Context context);

    void clearCache();

    void clearFlag(String flag);

    /**
     * The interval comes with its own TimeUnit, so 30 with TimeUnit.MINUTES and 1800 with
     * TimeUnit.SECONDS describe the same span for the given flag.
     */
    boolean isPinStale(String flag, long interval, TimeUnit unit);

    String getAccountId();

    int getAuthType();

    int getAuthenticationType();

    String getUid();

    void setUid(String uid);

    String getCommonId();

    void setCommonId(String commonId);

    String getEnrollConfigServerUrl();

    String getEnrollConfigData();

    boolean isEnrollmentFlow();

    boolean isEnrollConfigPending();

    String getEulaUrl();

    String getGatewayConfiguration();

    boolean isGatewayEnabled();

    boolean shouldSkipSetupOnFailure();

    void setSkipSetupOnFailure(boolean skip);

    byte[] getHmac();

    /**
     * The setter takes a version number beside the bytes, while updateHmac below takes only the
     * bytes, so only this method can record a version.
     */
    void setHmac(byte[] hmac, int version);

    void updateHmac(byte[] hmac);

    byte[] getTokenData();

    void storeTokenBytes(byte[] token);

    boolean hasAuthToken();

    int getMaxRetries();

    int getProgressStep();

    void setProgressStep(int step);

    int getRequestId();

    void setRequestId(int steps);

    void setSilentLogin(boolean silent);

    KeyValuePair getCredentials();

    String getSessionId();

    String getUserAgent();

    String getUserInfo();

    boolean isUserInitialized();

    String getWebPageUrl();

    boolean isWebPageEnabled();

    boolean isAuthRequired();

    boolean isTokenValid();

    boolean isSessionLocked();

    boolean isSilentLogin();

    boolean isPbeEnabled();

    boolean isChannelChangeRequired();

    boolean isContextRefreshRequired();

    boolean isCredentialValidated();

    boolean isEmmAccessGranted();

    boolean isKeyStoreRequired();

    boolean isNonInteractive();

    boolean isSkipValidation();

    void setInitialized(boolean initialized);

    /**
     * Both this setter and setUserAuthenticated carry a notify flag beside the new state, and
     * notifyStateChanged below can also be called on its own.
     */
    void setUnlocked(boolean unlocked, boolean notify);

    void setUserAuthenticated(boolean authenticated, boolean notify);

    void clearSessionData();

    void notifyStateChanged();

    void putAttribute(String name, String value);

    SupportSettings getSupportSettings();

    void setSupportSettings(SupportSettings supportSettings);

    /** The app's login settings: passcode policy and auth metadata of the current token. */
    SDKLoginSettingsHelper getLoginSettings();

    /** Failed authentications allowed before the biometric prompt (the passcode policy's limit). */
    int getMaxAuthAttempts();

    /** Set when the passcode was rotated to disabled; the policy's auth type then counts as none. */
    void setPasscodeDisabled(boolean disabled);

    boolean isAuthTypeIgnored();

    /** Whether the passcode policy enables single sign-on (EnableSingleSignOn). */
    boolean isSingleSignOnEnabled();

    /** Whether the token must be rotated: the SSO state in use differs from the policy's. */
    boolean shouldRotateToken();

    /** Whether a console server URL and group id are saved. */
    boolean hasSavedServerDetails();

}

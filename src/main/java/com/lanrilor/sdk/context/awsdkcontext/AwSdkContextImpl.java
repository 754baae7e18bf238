package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.Credentials2;
import com.lanrilor.login.net.AcceptEulaMessage;
import com.lanrilor.login.net.ValidateGroupIdMessage;
import com.lanrilor.login.ui.settings.message.SupportSettingsMessage;
import com.lanrilor.login.ui.settings.message.UnEnrollConsoleMessage;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.net.UserInformationMessage;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.configuration.ConfigurationTask;
import com.lanrilor.sdk.configuration.ProcessorProvider;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.sdk.emm.EMMExtKt;
import com.lanrilor.sdk.p2p.P2PProvider;
import com.lanrilor.solleno.service.ADPinnedPublicKeyMessage;
import com.lanrilor.solleno.service.DSPinnedPublicKeyMessage;

import org.koin.java.KoinJavaComponent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.identity.Channel;
import app.identity.ChannelRegistry;
import app.identity.P2PUtils;
import app.login.check.AcceptEulaTask;
import app.login.check.EmailDomainTask;
import app.login.check.HmacRegistrationTask;
import app.login.check.ValidateCredentialsTask;
import app.login.check.ValidateGroupIdTask;
import task.BaseTask;

/**
 * The SDK context the awsdkcontext handlers work through: each request sends one console message
 * off the calling thread and reports its result to a {@link KeyStoreCallback} under the caller's
 * request code.
 */
public class AwSdkContextImpl extends SDKContextImpl {

    private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor();

    private SDKDataModel sdkDataModel = new SDKDataModelImpl();

    public interface KeyStoreCallback {
        void onSuccess(int requestCode, Object result);

        void onFailed(LanriLorSDKException e);
    }

    /** Implemented by an application that holds the console settings. */
    public interface AppSettingsSource {
        String getServerUrl();

        Intent getLaunchIntent();
    }

    public interface PasswordHolder {
        byte[] getPassword();
    }

    public interface ResultListener {
    }

    public interface ConfigProvider {
    }

    public interface AppSettings {
    }

    public interface UserDetails {
        String getUsername();

        long getGroupUserId();
    }

    public interface UserInfo {
        boolean isAnonymous();

        UserDetails getDetails();
    }

    public static class CredentialRequest {
        private final Credentials2 credentials;
        private final int authType;

        public CredentialRequest(Credentials2 credentials, int authType) {
            this.credentials = credentials;
            this.authType = authType;
        }

        public Credentials2 getCredentials() {
            return credentials;
        }

        public int getAuthType() {
            return authType;
        }
    }

    public SDKDataModel getSdkDataModel() {
        return sdkDataModel;
    }

    public void setSdkDataModel(SDKDataModel sdkDataModel) {
        this.sdkDataModel = sdkDataModel;
    }

    private interface Result {
        Object of(BaseMessage message);
    }

    /** Sends the message off the calling thread; a reply other than 200 is a failed request. */
    private void send(final int requestCode, final BaseMessage message, final Result result,
                      final KeyStoreCallback callback) {
        REQUESTS.execute(() -> {
            try {
                message.send();
            } catch (Exception e) {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
                return;
            }
            if (message.getResponseStatusCode() != 200) {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
                return;
            }
            callback.onSuccess(requestCode, result.of(message));
        });
    }

    private HMACHeader hmac(String authToken, String deviceUid) {
        return new HMACHeader(authToken, getSdkDataModel().getGroupId(), deviceUid);
    }

    public void requestSettings(int requestCode, Context context, String serverUrl, String deviceUid,
                                KeyStoreCallback callback) {
        send(requestCode, new SupportSettingsMessage(serverUrl, deviceUid),
                message -> ((SupportSettingsMessage) message).getSupportInfo(), callback);
    }

    public void validateDeviceId(int requestCode, Context context, String serverUrl, String deviceUid,
                                 KeyStoreCallback callback) throws LanriLorSDKException {
        send(requestCode, new MDMStatusV1Message(context.getPackageName(), deviceUid, serverUrl),
                message -> ((MDMStatusV1Message) message).getResponse(), callback);
    }

    public void fetchUserInfo(int requestCode, Context context, String serverUrl, String userAgent,
                              String deviceUid, String authToken, KeyStoreCallback callback) {
        send(requestCode, new UserInformationMessage(getSdkDataModel().getUserId(), serverUrl, hmac(authToken, deviceUid)),
                message -> ((UserInformationMessage) message).getUserInfo(), callback);
    }

    public void unenroll(int requestCode, Context context, String serverUrl, String deviceUid, String authToken,
                         KeyStoreCallback callback) {
        send(requestCode, new UnEnrollConsoleMessage(serverUrl, hmac(authToken, deviceUid), deviceUid),
                message -> message.getResponseStatusCode(), callback);
    }

    public void fetchPins(int requestCode, Context context, String serverUrl, KeyStoreCallback callback)
            throws LanriLorSDKException {
        send(requestCode, new ADPinnedPublicKeyMessage(serverUrl),
                message -> ((ADPinnedPublicKeyMessage) message).getPinnedKeys(), callback);
    }

    public void pinDsHosts(int requestCode, Context context, String serverUrl, String authToken,
                           KeyStoreCallback callback) throws LanriLorSDKException {
        send(requestCode, new DSPinnedPublicKeyMessage(serverUrl, hmac(authToken, LanriLorDevice.getAwDeviceUid(context))),
                message -> ((DSPinnedPublicKeyMessage) message).getPinnedKeys(), callback);
    }

    public void requestSdkManager(int requestCode, KeyStoreCallback callback, Context context) {
        REQUESTS.execute(() -> {
            try {
                callback.onSuccess(requestCode, SDKManager.init(context));
            } catch (LanriLorSDKException e) {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Fetches the SDK settings again off the calling thread (the app's SDK config type) and applies
     * them to the SDK configuration.
     */
    public void checkForUpdates(int requestCode, boolean force, ConfigProvider provider, KeyStoreCallback callback) {
        fetchSettings(requestCode, force, (Context) provider, callback);
    }

    private static Context appContext() {
        return KoinJavaComponent.get(Context.class);
    }

    /**
     * Runs a console task off the calling thread: its data goes to onSuccess, a failure (code 1:
     * no network) to onFailed as the given status, or as the console's answer when it gave one.
     */
    private void run(final int requestCode, final BaseTask task, final SDKStatusCode failure,
                     final KeyStoreCallback callback) {
        REQUESTS.execute(() -> {
            TaskResult result = task.getResult();
            if (result.getSuccess()) {
                callback.onSuccess(requestCode, result.getData());
            } else if (result.getData() instanceof AuthenticationResponse.AuthStatusCode) {
                callback.onFailed(AuthenticationResponse.AuthStatusCode.toException((AuthenticationResponse.AuthStatusCode) result.getData()));
            } else {
                callback.onFailed(new LanriLorSDKException(result.getCode() == 1 ? SDKStatusCode.SDK_CONTEXT_NO_NETWORK : failure));
            }
        });
    }

    /** Console server URL and group id of an enrollment email (a KeyValuePair). */
    public void discoverServer(int requestCode, String email, KeyStoreCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(email)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID);
        }
        run(requestCode, new EmailDomainTask(appContext(), email), SDKStatusCode.SDK_CONTEXT_EMAIL_NOT_VALID, callback);
    }

    /** Validates the group id at the console server. */
    public void fetchServerInfo(int requestCode, String serverUrl, String groupId, KeyStoreCallback callback)
            throws LanriLorSDKException {
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(groupId)) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_URL_NOT_VALID);
        }
        run(requestCode, new ValidateGroupIdTask(appContext(), new ValidateGroupIdMessage(serverUrl, groupId)),
                SDKStatusCode.SDK_CONTEXT_GROUP_VALIDATION_FAILED, callback);
    }

    /** Validates the credentials at the console; an AuthenticationResponse comes to onSuccess. */
    public void validateCredentials(int requestCode, CredentialRequest request, KeyStoreCallback callback)
            throws LanriLorSDKException {
        run(requestCode, new ValidateCredentialsTask(appContext(), request.getCredentials(), request.getAuthType(),
                getSdkDataModel(), false), SDKStatusCode.SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED, callback);
    }

    /** Authenticates the user with the password kept in the data model. */
    public void authenticate(int requestCode, UserInfo userInfo, KeyStoreCallback callback) throws LanriLorSDKException {
        SDKDataModel model = getSdkDataModel();
        String username = userInfo.isAnonymous() ? model.getUsername() : userInfo.getDetails().getUsername();
        char[] password = model.getPassword();
        if (TextUtils.isEmpty(username) || password == null || password.length == 0) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED);
        }
        validateCredentials(requestCode, new CredentialRequest(new Credentials2(username, password), model.getAuthType()), callback);
    }

    /**
     * Whether the session is still active; if it is, onSuccess follows with the session id.
     */
    public boolean checkAuth(int requestCode, String sessionId, KeyStoreCallback callback) throws LanriLorSDKException {
        if (TextUtils.isEmpty(sessionId) || !getSdkDataModel().hasSession()) {
            return false;
        }
        REQUESTS.execute(() -> callback.onSuccess(requestCode, sessionId));
        return true;
    }

    /**
     * Registers the app at the console with the given token bytes; the device token (HMAC) it
     * hands back comes to onSuccess as a String.
     */
    public void cryptDeviceToken(int requestCode, Context context, String accountId, String deviceUid, String appId,
                                 byte[] token, String appSecret, KeyStoreCallback callback) {
        run(requestCode, new HmacRegistrationTask(context, getSdkDataModel().getServerUrl(), appId, appSecret, token, accountId),
                SDKStatusCode.SDK_MASTER_HMAC_REGISTER_FAILED, callback);
    }

    /** Fetches the SDK settings anew and applies them (a context with no SDK settings yet). */
    public void refreshContext(int requestCode, KeyStoreCallback callback, Context context) {
        fetchSettings(requestCode, true, context, callback);
    }

    /** Ends a context refresh: the settings must now be there. */
    public void finishContextRefresh(int requestCode, KeyStoreCallback callback) throws LanriLorSDKException {
        if (!getSdkDataModel().isSdkSettingAvailable()) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE);
        }
        callback.onSuccess(requestCode, null);
    }

    /**
     * Whether the app may run under its device management: a managed device (anchor app) goes on
     * with EMM_ACCESS_REQUIRED's code, an unmanaged one fails with it.
     */
    public void validateEmm(KeyStoreCallback callback) throws LanriLorSDKException {
        REQUESTS.execute(() -> {
            if (EMMExtKt.anchorAppState() == com.lanrilor.sdk.emm.State.MANAGED) {
                callback.onSuccess(SDKStatusCode.EMM_ACCESS_REQUIRED.getCode(), com.lanrilor.sdk.emm.State.MANAGED);
            } else {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.EMM_ACCESS_REQUIRED));
            }
        });
    }

    /** Tells the console the user accepted the EULA of the given content id. */
    public void acceptEula(int requestCode, long eulaContentId, KeyStoreCallback callback) {
        SDKDataModel model = getSdkDataModel();
        Context context = appContext();
        AcceptEulaMessage message = new AcceptEulaMessage(model.getUserAgent(), context.getPackageName(),
                model.getServerUrl(), LanriLorDevice.getAwDeviceUid(context), eulaContentId, model.getHmac());
        run(requestCode, new AcceptEulaTask(context, message), SDKStatusCode.SDK_CONTEXT_ACCEPT_EULA_FAILED, callback);
    }

    /** Starts the SDK context, which opens its key store. */
    public void fetchKeyStore(int requestCode, KeyStoreCallback callback) throws LanriLorSDKException {
        REQUESTS.execute(() -> {
            SDKContext sdkContext = SDKContextHolder.getInstance();
            sdkContext.startup(appContext());
            if (sdkContext.getKeyProvider() != null) {
                callback.onSuccess(requestCode, sdkContext.getKeyProvider());
            } else {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
            }
        });
    }

    /** Opens the SDK context's key store with the app's static passcode. */
    public void initWithPasscode(PasswordHolder holder) throws LanriLorSDKException {
        byte[] passcode = holder.getPassword();
        if (passcode == null || passcode.length == 0) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE);
        }
        SDKContextHolder.getInstance().saveSecret(appContext(), passcode);
    }

    /**
     * Asks the peer SDK apps for the data of one of the app's channels; the channel keeps what they
     * send, and onSuccess follows (with the channel) once all have answered.
     */
    public void fetchChannelData(int requestCode, Context context, KeyStoreCallback callback, String channelId)
            throws LanriLorSDKException {
        Object registry = context instanceof ChannelRegistry ? context : context.getApplicationContext();
        Channel channel = registry instanceof ChannelRegistry && !TextUtils.isEmpty(channelId)
                ? ((ChannelRegistry) registry).getChannel(channelId) : null;
        if (channel == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        REQUESTS.execute(() -> {
            try {
                P2PProvider.dispatchQueries(context, channel, P2PUtils.getP2PPackageNames(context), null)
                        .awaitTermination(10, TimeUnit.SECONDS);
                callback.onSuccess(requestCode, channel);
            } catch (Throwable e) {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_RES_UNEXPECTED_EXCEPTION));
            }
        });
    }

    private void fetchSettings(int requestCode, boolean force, Context context, KeyStoreCallback callback) {
        REQUESTS.execute(() -> {
            String configType = context instanceof ProcessorProvider ? ((ProcessorProvider) context).getSdkConfigType() : "21";
            TaskResult result = new ConfigurationTask(context, force, configType).getResult();
            if (!result.getSuccess()) {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
                return;
            }
            SDKContextHolder.getInstance().getSdkConfiguration().refresh(result.getData().toString());
            callback.onSuccess(requestCode, null);
        });
    }
}

package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.content.Intent;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.login.Credentials2;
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
import com.lanrilor.sdk.context.SDKContextImpl;
import com.lanrilor.solleno.service.ADPinnedPublicKeyMessage;
import com.lanrilor.solleno.service.DSPinnedPublicKeyMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
        REQUESTS.execute(() -> {
            String configType = provider instanceof ProcessorProvider ? ((ProcessorProvider) provider).getSdkConfigType() : "21";
            TaskResult result = new ConfigurationTask((Context) provider, force, configType).getResult();
            if (!result.getSuccess()) {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED));
                return;
            }
            SDKContextHolder.getInstance().getSdkConfiguration().refresh(result.getData().toString());
            callback.onSuccess(requestCode, null);
        });
    }
}

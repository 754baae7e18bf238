/*
 * Chain step that fetches channel data under the server-details channel id when no server details
 * are saved and a peer app is installed. On success, the same data model goes to the next handler.
 * A failure is forwarded to the outer callback and the next handler is not called, so the chain
 * stops here.
 */
package app.enroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.identity.ServerDetailsChannel;
import app.unenroll.HmacRefreshObserver;

public class CredentialsHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {
    private AwSdkContextImpl.KeyStoreCallback callback;
    private HmacRefreshObserver config;
    private SDKDataModel dataModel;

    public CredentialsHandler(HmacRefreshObserver config, AwSdkContextImpl.KeyStoreCallback callback) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Stored for onSuccess, which runs after the asynchronous fetch and has no other way to
        // reach the model.
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // The fetch runs only when no server details are saved and a peer app is installed; otherwise
        // this step is skipped.
        if (!dataModel.hasSavedServerDetails() && dataModel.isAppInstalled(config.getContext())) {
            try {
                mSdkContextHelper.fetchChannelData(1, config.getContext(), this, ServerDetailsChannel.getChannelId());
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object data) {
        handleNextHandler(dataModel);
    }
}

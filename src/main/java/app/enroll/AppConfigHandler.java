/*
 * Runs one optional step in the SDK handler chain. When the device is not enrolled, a peer app is
 * installed and the model's password is empty, it asks the SDK helper to fetch channel data under
 * a client id built from the context. Every path in this class ends by handing the same data model
 * to the next handler, so the outcome of the fetch never stops the chain here.
 */
package app.enroll;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.identity.ValidateCredentialChannel;
import app.util.ArrayUtils;

public class AppConfigHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {
    private Context context;
    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;

    public AppConfigHandler(Context context, AwSdkContextImpl.KeyStoreCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        // Kept in a field because the asynchronous onSuccess and onFailed callbacks need the model
        // to pass it on.
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // The step is skipped when the device is enrolled, no peer app is installed, or the password already holds characters.
        if (dataModel.isDeviceEnrolled() || !dataModel.isAppInstalled(context) ||
                !ArrayUtils.isEmptyChars(dataModel.getPassword())) {
            handleNextHandler(dataModel);
            return;
        }

        String clientId = ValidateCredentialChannel.buildId(context);
        // A null or empty id leaves nothing to query, so the step is skipped rather than calling
        // the helper.
        if (TextUtils.isEmpty(clientId)) {
            handleNextHandler(dataModel);
            return;
        }

        try {
            // This handler is passed as the callback, so the result arrives later in onSuccess or
            // onFailed.
            mSdkContextHelper.fetchChannelData(1, context, this, clientId);
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        // A failed fetch does not reach the stored callback; the chain simply moves on.
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object data) {
        handleNextHandler(dataModel);
    }
}

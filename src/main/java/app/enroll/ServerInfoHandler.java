/*
 * Chain step that asks the SDK helper for server info using the credentials in the data model. On
 * success, it places a fresh EmmValidationHandler before whichever handler follows this one.
 * Failures, whether thrown at once or reported later, go to the outer callback.
 */
package app.enroll;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EmmValidationHandler;

import model.KeyValuePair;

public class ServerInfoHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;

    public ServerInfoHandler(AwSdkContextImpl.KeyStoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        try {
            KeyValuePair serverInfo = dataModel.getCredentials();
            // With no stored credentials, both values stay null and are still passed to the
            // helper.
            String serverUrl = null; String groupId = null;
            if (serverInfo != null) {
                serverUrl = (String) serverInfo.key;
                groupId = (String) serverInfo.value;
            }
            mSdkContextHelper.fetchServerInfo(1, serverUrl, groupId, this);
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object result) {
        // A non-empty account name is stored again and the account is kept before the next step runs.
        if (!TextUtils.isEmpty(dataModel.getAccountId())) {
            dataModel.setAccountName(dataModel.getAccountId());
            dataModel.setPersistAccount(true);
        }

        // A new EmmValidationHandler sharing the same callback runs next and hands on to the current next handler.
        EmmValidationHandler handler = new EmmValidationHandler(callback);
        // setNextHandler returns the handler, so the new step runs at once with mNextHandler as
        // its successor. This handler does not call handleNextHandler itself.
        handler.setNextHandler(mNextHandler).handle(dataModel);
    }
}

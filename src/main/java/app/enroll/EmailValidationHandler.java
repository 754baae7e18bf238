/*
 * Chain step that resolves a server from the user's email address. handle asks the SDK helper to
 * discover the server, and onSuccess receives a KeyValuePair whose key is read as the server URL
 * and whose value is read as the group id. Both are stored as credentials, along with the email,
 * before the chain continues. Failures go to the outer callback.
 */
package app.enroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.util.Logger2;
import model.KeyValuePair;

public class EmailValidationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {
    private String email;
    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;

    public EmailValidationHandler(AwSdkContextImpl.KeyStoreCallback callback, String email) {
        this.callback = callback;
        this.email = email;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        try {
            // No progress is reported and no skip condition is checked; discovery starts on every
            // call.
            mSdkContextHelper.discoverServer(1, email, this);
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int previousHandlerId, Object data) {
        KeyValuePair result = (KeyValuePair)data;
        Logger2.log("ValidateEmailHndl", "srv: " + (String) result.key + ", group id: " +
        (String) result.value);
        dataModel.setCredentials((String) result.key, (String) result.value);
        dataModel.setUserEmail(email);
        handleNextHandler(dataModel);
    }
}

package app.enroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.c_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.BaseHandler2;

import app.util.Logger2;
import model.KeyValuePair;

public class EmailValidationHandler extends BaseHandler2 implements c_2.t_2 {
    private String email;
    private c_2.t_2 callback;
    private SDKDataModel dataModel;

    public EmailValidationHandler(c_2.t_2 callback, String email) {
        this.callback = callback;
        this.email = email;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        try {
            // The lookup result arrives in onSuccess as a pair of server URL and group id.
            mSdkContextHelper.A(1, email, this);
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
        // The cast requires data to be a KeyValuePair with String fields. The email is stored only
        // after a successful lookup.
        KeyValuePair result = (KeyValuePair)data;
        Logger2.log("ValidateEmailHndl", "srv: " + (String) result.key + ", group id: " +
        (String) result.value);
        dataModel.O0((String) result.key, (String) result.value);
        dataModel.v0(email);
        handleNextHandler(dataModel);
    }
}

/*
 * Fetches the keystore through the context helper when the model requires it, and otherwise passes
 * straight through. Any success moves the chain on. A failure, whether thrown at once or reported
 * later, moves the chain on for a silent login and otherwise goes to the outer callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class DelegatingHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel model;

    public DelegatingHandler(AwSdkContextImpl.KeyStoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {

        try {
            // Stored before anything can throw, because onFailed reads the model to check for a
            // silent login.
            this.model = sdkDataModel;
            reportProgress(sdkDataModel);

            if (sdkDataModel.isKeyStoreRequired()) {
                mSdkContextHelper.fetchKeyStore(1, this);
            } else {
                handleNextHandler(sdkDataModel);
            }
        } catch (LanriLorSDKException e) {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException se) {
        if (model.isSilentLogin()) {
            handleNextHandler(model);
        } else {
            callback.onFailed(se);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // The request code and response are not looked at; any success goes on with the chain.
        handleNextHandler(model);
    }

}

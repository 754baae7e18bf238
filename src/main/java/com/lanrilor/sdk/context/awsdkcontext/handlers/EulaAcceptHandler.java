package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Tells the console the user accepted the EULA of the given content id; once it is accepted the
 * pending EULA is cleared and the chain goes on.
 */
public class EulaAcceptHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private final AwSdkContextImpl.KeyStoreCallback callback;
    private final long eulaContentId;
    private SDKDataModel dataModel;

    public EulaAcceptHandler(AwSdkContextImpl.KeyStoreCallback callback, long eulaContentId) {
        this.callback = callback;
        this.eulaContentId = eulaContentId;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        mSdkContextHelper.acceptEula(1, eulaContentId, this);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        dataModel.setEulaContent(null);
        handleNextHandler(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        callback.onFailed(e);
    }
}

/*
 * Checks EMM access during enrollment when the EMM feature is on and access is not already
 * granted; otherwise it passes the model straight on. A failure caused by no network or a failed
 * app-status fetch is tolerated and the chain continues, while other failures go to the callback.
 * Success continues the chain only when the request code equals the EMM_ACCESS_REQUIRED code; any
 * other code is only logged and does not advance the chain from here.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.emm.EMMExtKt;
import app.util.Logger2;

public class EmmValidationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private SDKDataModel dataModel;
    private final AwSdkContextImpl.KeyStoreCallback callback;

    public EmmValidationHandler(AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        // A null model is allowed: progress is not reported, and the skip test below sends it on
        // as is.
        if (model != null)
        {
            reportProgress(model);
        }
        // check whether we need to skip this step
        if (dataModel == null || !dataModel.isEnrollmentFlow() || !EMMExtKt.isEmmFeatureEnabled() || dataModel.isEmmAccessGranted())
        {
            handleNextHandler(dataModel);
            return;
        }
        try
        {
            mSdkContextHelper.validateEmm(this);
        }
        catch (LanriLorSDKException e)
        {
            // An exception thrown synchronously goes straight to the callback, bypassing the
            // tolerant status check in onFailed.
            Logger2.info("EMMValidationHandlr", "e " + e.getStatus(), null);
            callback.onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        // A null exception yields a null status, which matches neither code, so it is forwarded to
        // the callback.
        if ((e != null ? e.getStatus() : null) == SDKStatusCode.SDK_CONTEXT_NO_NETWORK
                || (e != null ? e.getStatus() : null) == SDKStatusCode.SDK_APP_STATUS_ENDPOINT_FETCH_FAILED)
        {
            handleNextHandler(dataModel); // Skip to the next handler
        }
        else
        {
            callback.onFailed(e);
        }
    }

    @Override
    public void onSuccess(int requestCode, final Object returnValue)
    {
        if (requestCode == SDKStatusCode.EMM_ACCESS_REQUIRED.getCode())
        {
            handleNextHandler(dataModel);
            return;
        }
        Logger2.info("EMMValidationHandlr", "Success check " + requestCode, null);
    }
}

/*
 * Sends an unenroll request for this device to the console server, using the model's server URL,
 * the device UID and the auth token. The chain moves on whether the request succeeds or fails;
 * failures are only logged.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.util.Logger2;

/**
 * This class unenrolls the device from the console.
 */
public class UnEnrollConsoleHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private Context context;
    private SDKDataModel dataModel;

    public UnEnrollConsoleHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);

        // There is no skip condition. The chain advances only when the helper calls onSuccess or
        // onFailed, and both use the model stored above.
        mSdkContextHelper.unenroll(0, context, model.getServerUrl(), LanriLorDevice.getAwDeviceUid(context), model.getAuthToken(), this);
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        Logger2.warn("UnEnrollConsoleH","failed to unenroll from console", e);
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        handleNextHandler(dataModel);
    }
}

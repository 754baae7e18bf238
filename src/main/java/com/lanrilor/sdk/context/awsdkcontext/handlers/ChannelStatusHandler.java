/*
 * Requests a token rotation and moves the chain on only after the rotation reports success. The
 * model goes to the rotator along with an inline callback. On success the callback calls the next
 * handler; on failure it hands the exception to the callback given at construction, so the chain
 * stops at this step.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.pbe.token.PbeTokenRotator;
import app.unenroll.HmacRefreshCallbacks;

public class ChannelStatusHandler extends SDKBaseHandler {

    /**
     * Taken once from the channel callbacks at construction and reused for every request.
     */
    private Context context;
    private AwSdkContextImpl.KeyStoreCallback callback;

    public ChannelStatusHandler(HmacRefreshCallbacks channelCallbacks, AwSdkContextImpl.KeyStoreCallback callback)
    {
        context = channelCallbacks.getContext();
        this.callback = callback;
    }

    @Override
    public void handle(final SDKDataModel model)
    {
        reportProgress(model);
        (new PbeTokenRotator(context, model, new AwSdkContextImpl.KeyStoreCallback()
        {
            @Override
            public void onFailed(LanriLorSDKException exception)
            {
                // The failure is forwarded, not swallowed, so later handlers do not run for this
                // model.
                callback.onFailed(exception);
            }
            @Override
            public void onSuccess(int requestCode, Object response)
            {
                handleNextHandler(model);
            }

        })).requestTokenRotation();
    }

}

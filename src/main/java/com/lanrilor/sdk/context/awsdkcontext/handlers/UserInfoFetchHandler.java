/*
 * Fetches user details from the server when the model has no user info and the user is not
 * initialized, sending the server URL, user agent, device UID and auth token. The outcome never
 * stops the chain: a failure is logged, and both callbacks pass the stored model on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.util.Logger2;

/**
 * Handler to fetch user details
 */
public class UserInfoFetchHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private final AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;
    private final Context context;

    public UserInfoFetchHandler(AwSdkContextImpl.KeyStoreCallback callback, Context context)
    {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);
        // Existing user info or an initialized user is enough to skip the fetch; an empty string
        // counts as no user info.
        if (!TextUtils.isEmpty(model.getUserInfo()) || model.isUserInitialized())
        {
            handleNextHandler(model);
            return;
        }

        // The chain continues only when the helper calls back, so the model must already be
        // stored.
        mSdkContextHelper.fetchUserInfo(0,
                context,
                model.getServerUrl(),
                model.getUserAgent(),
                LanriLorDevice.getAwDeviceUid(context),
                model.getAuthToken(),
                this);
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        Logger2.warn("UserInfoFetchH", "User information fetch failed", e);
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        handleNextHandler(dataModel);
    }
}

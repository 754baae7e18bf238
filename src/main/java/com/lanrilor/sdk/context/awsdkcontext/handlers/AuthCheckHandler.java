/*
 * One step in a chain of SDK setup handlers: when the user is not yet initialized, it asks the
 * context helper whether the session is still active. The model is passed to the next handler
 * either at once or when the asynchronous auth check calls back. Failures are forwarded to the
 * callback given at construction.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Handler to check if sdk session is active
 */
public class AuthCheckHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private SDKDataModel dataModel;
    private AwSdkContextImpl.KeyStoreCallback callback;

    public AuthCheckHandler(AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        // Kept so onSuccess, which receives no model, can pass it on.
        this.dataModel = model;
        reportProgress(model);
        if ( model.isUserInitialized() )
        {
            handleNextHandler(model);
            return;
        }
        try
        {
            boolean isSessionActive = mSdkContextHelper.checkAuth(0, model.getSessionId(), this);
            // When checkAuth returns true, this method does not advance the chain; it then depends
            // on onSuccess or onFailed being called.
            if(!isSessionActive)
            {
                handleNextHandler(model);
            }
        }
        catch (LanriLorSDKException e)
        {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        handleNextHandler(dataModel);
    }
}

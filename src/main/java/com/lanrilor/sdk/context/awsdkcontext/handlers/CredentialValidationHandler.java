package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * First step of the sign-in form's chain (ProfileChain): validates the typed credentials at the
 * console and keeps the token, user id and user name it answers with. A failed attempt counts
 * against the retry limit, as in CredentialAuthHandler.
 */
public class CredentialValidationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private AwSdkContextImpl.KeyStoreCallback listener;
    private AwSdkContextImpl.CredentialRequest request;
    private SDKDataModel dataModel;

    public CredentialValidationHandler(AwSdkContextImpl.KeyStoreCallback listener, AwSdkContextImpl.CredentialRequest request)
    {
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        dataModel = model;
        reportProgress(model);
        try
        {
            mSdkContextHelper.validateCredentials(0, request, this);
        }
        catch (LanriLorSDKException ex)
        {
            onFailed(ex);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception)
    {
        if (dataModel.getMaxRetries() > 0 && exception.getStatus() != SDKStatusCode.SDK_SERVER_COMMUNICATION_FAILED)
        {
            dataModel.setRetryCount(dataModel.getRetryCount() + 1);
        }
        listener.onFailed(exception);
    }

    @Override
    public void onSuccess(int requestCode, Object responseData)
    {
        if (responseData instanceof AuthenticationResponse)
        {
            AuthenticationResponse response = (AuthenticationResponse) responseData;
            dataModel.storeTokenBytes(response.getAuthToken().getBytes());
            dataModel.setUserId(response.getUserId());
            dataModel.putAttribute("username", request.getCredentials().getUsername());
        }
        handleNextHandler(dataModel);
    }
}

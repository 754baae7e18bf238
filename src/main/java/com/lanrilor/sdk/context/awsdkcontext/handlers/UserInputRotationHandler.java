/*
 * On first launch with auth type 2, a non-empty username and no stored token, stores a new token
 * built from the master key and the model's password, then waits for the token manager's unlock
 * callback. onUnlockSucceeded re-registers this handler's settings and continues the chain when
 * rotation is required; otherwise it fails with SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE through the
 * callback. Every other case, such as an initialized user, another auth type, an empty username or
 * an existing token, passes the model straight on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.secure.SecureCryptoEngine;
import app.secure.Token;
import app.unenroll.HmacRefreshCallbacks;
import auth.core.SdkComponents;
import auth.core.TokenManager;
import app.util.ByteConverter;
import app.util.Logger2;

public class UserInputRotationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback, TokenManager.UnlockCallback
{
    private SDKDataModel dataModel;
    private HmacRefreshCallbacks refreshCallbacks;
    private AwSdkContextImpl.KeyStoreCallback callback;
    private AwSdkContextImpl.ConfigProvider configProvider;

    public UserInputRotationHandler(HmacRefreshCallbacks refreshCallbacks, AwSdkContextImpl.ConfigProvider configProvider, AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.refreshCallbacks = refreshCallbacks;
        this.callback = callback;
        this.configProvider = configProvider;
    }

    @Override
    public void onUnlockSucceeded(boolean rotationRequired, byte[] passCode) {
        ((SdkComponents) refreshCallbacks.getContext()).getTokenManager().setSettings(this);
        // Here a required rotation is the success case; an unlock that reports no rotation is
        // treated as an initialization failure.
        if(rotationRequired) {
            handleNextHandler(dataModel);
        }
        else onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
    }

    /**
     * Empty: connecting the service does not advance the chain.
     */
    @Override
    public void onServiceConnected(ComponentName name, TokenManager tokenManager, Token token)
    {
    }

    @Override
    public void onUnlockStarted(boolean requireAuthentication)
    {
    }

    /**
     * Empty: an unlock failure neither advances the chain nor reports an error from this handler.
     */
    @Override
    public void onUnlockFailed(boolean rotationRequired, byte[] passCode)
    {
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);

        // Initialized users skip this step; for all others the checks below run.
        if ( !model.isUserInitialized() )
        {
            Logger2.debug("UserInputRotationH","SITHLogin: First time launch, user is not yet initialized.");
        }
        else
        {
            handleNextHandler(model);
            return;
        }

        if ( model.getAuthType() == 2 && !TextUtils.isEmpty(model.getUsername()) )
        {
            SdkComponents sdkComponents = (SdkComponents) refreshCallbacks.getContext();
            // An existing token means nothing needs storing, so the chain continues.
            if (!sdkComponents.getStatusSource().hasToken())
            {
                Logger2.debug("UserInputRotationH","SITHLogin: Authentication type is username/password.");
                // The unlock callback is registered before storeToken so that the result reaches
                // this handler.
                sdkComponents.getTokenManager().setUnlockCallback(this);
                char[] pass = model.getPassword();
                // The model's password chars are converted to bytes for storage, and the same
                // chars also produce the auth metadata with type 2.
                byte[] password = ByteConverter.toBytes(pass);
                sdkComponents.getTokenManager().storeToken
                        (SecureCryptoEngine.getMasterKeyBytes(refreshCallbacks.getContext()),
                        password, model.getAuthMetaData(pass, 2));
            }
            else
            {
                handleNextHandler(model);
            }
        }
        else
        {
            handleNextHandler(model);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        callback.onFailed(e);
    }

    /**
     * Empty: this handler advances only from handle and from onUnlockSucceeded.
     */
    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {

    }
}

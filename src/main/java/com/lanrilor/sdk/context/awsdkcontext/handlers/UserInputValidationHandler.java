/*
 * Handles a model that the inherited shouldProceed test rejects by choosing whether to unlock
 * existing encrypted storage, store a new token from the user's credentials, or just move on. An
 * idle SDK with an initialized user, or a forced refresh, requests a token from the token manager
 * with a console config built from the model. A first-time login with auth type 2 and no stored
 * token stores a token instead. Both paths register this handler as the unlock callback and
 * continue in onUnlockSucceeded or onUnlockFailed, which use the model kept from handle.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.ComponentName;
import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import config.ServerConfig;
import app.secure.SecureCryptoEngine;
import app.secure.Token;
import auth.core.SdkComponents;
import auth.core.TokenManager;
import app.util.Logger2;

public class UserInputValidationHandler extends ConditionalHandler implements TokenManager.UnlockCallback
{
    private AwSdkContextImpl.KeyStoreCallback callback;
    private SDKDataModel dataModel;
    private AwSdkContextImpl.CredentialRequest listener;
    /**
     * When true, storage is unlocked even if the SDK is not idle.
     */
    private boolean forceRefresh;

    public UserInputValidationHandler(Context context, AwSdkContextImpl.KeyStoreCallback callback, AwSdkContextImpl.CredentialRequest listener, boolean forceRefresh)
    {
        // The context field is inherited and must be an SdkComponents, since every token-manager
        // access in this class casts it.
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onUnlockSucceeded(boolean rotationRequired, byte[] passCode)
    {
        ((SdkComponents) context).getTokenManager().setSettings(this);
        // A required rotation continues the chain; an unlock without rotation fails with
        // SDK_INIT_ROTATION_FAILURE.
        if(rotationRequired)
        {
            handleNextHandler(dataModel);
        }
        else
        {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INIT_ROTATION_FAILURE));
        }
    }

    /**
     * Builds the token request from the model's console version, user agent and server URL, with
     * an empty HMAC.
     */
    private ServerConfig createConsoleRequest()
    {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.setServerUrl(dataModel.getAuthToken());
        serverConfig.setConsoleVersion(dataModel.getConsoleVersion());
        serverConfig.setUserAgent(dataModel.getUserAgent());
        serverConfig.setServerUrl(dataModel.getServerUrl());
        serverConfig.setHmac(new byte[0]);
        return serverConfig;
    }

    private boolean isSdkIdle()
    {
        // Both are required: the SDK context holder must report IDLE and the model's user must
        // already be initialized.
        return SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE && dataModel.isUserInitialized();
    }

    private void decryptStorage()
    {
        TokenManager tokenManager = ((SdkComponents) context).getTokenManager();
        tokenManager.setUnlockCallback(this);
        // The returned request's failures go to handleInitError, while the unlock callback
        // registered above continues the chain.
        tokenManager.requestToken(
                createConsoleRequest(),
                listener.getCredentials().getHashedPassword(),
                ((SdkComponents) context).getStatusSource().getStorage().getAuthMetaData())
                .whenFailure(e -> this.handleInitError(e));
    }

    private boolean requiresUserLogin()
    {
        // A login is needed only when no token is stored, the user is not initialized and the auth
        // type is 2.
        return !((SdkComponents) context).getStatusSource().hasToken() && !dataModel.isUserInitialized() && dataModel.getAuthType() == 2;
    }

    private void handleInitError(Exception e)
    {
        // Only a decryption failure is reported, as SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT; other
        // exceptions produce no callback from this method.
        if (e instanceof SDKContextException)
        {
            SDKContextException exception = (SDKContextException) e;
            if (exception.getErrorCode() == SDKContextException.SDKErrorCode.SDK_DECRYPTION_FAILED)
            {
                Logger2.debug("UserInputValidation", "SDK Initialization failed due to unknown format");
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT));
            }
        }
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);
        // If shouldProceed accepts the model, the step is skipped. The branches below are tried in
        // order, so an idle SDK or a forced refresh takes precedence over a pending login.
        if (!shouldProceed(model))
        {
            if(isSdkIdle() || forceRefresh)
            {
                decryptStorage();
            }
            else if(requiresUserLogin())
            {
                TokenManager tokenManager = ((SdkComponents) context).getTokenManager();
                tokenManager.setUnlockCallback(this);
                // The hashed password is stored under the master key, while the plain password
                // produces the auth metadata with type 2.
                tokenManager.storeToken(SecureCryptoEngine.getMasterKeyBytes(context),
                        listener.getCredentials().getHashedPassword(),
                        model.getAuthMetaData(listener.getCredentials().getPassword(), 2));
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
    public void handleNextHandler(SDKDataModel model)
    {
        super.handleNextHandler(model);
    }

    @Override
    public void onServiceConnected(ComponentName name, TokenManager tokenManager, Token token)
    {
    }

    @Override
    public void onUnlockStarted(boolean requireAuthentication)
    {
    }

    @Override
    public void onUnlockFailed(boolean rotationRequired, byte[] passCode)
    {
        ((SdkComponents) context).getTokenManager().setSettings(this);
        // After a failed unlock that requires rotation, the model is marked unlocked and its
        // session data cleared. In every case the chain then moves on.
        if(rotationRequired)
        {
            dataModel.setUnlocked(true, true);
            dataModel.clearSessionData();
        }
        handleNextHandler(dataModel);
    }
}

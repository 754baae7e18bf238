/*
 * When the model has no auth token but holds both a username and a password, validates those
 * credentials through the context helper to get a token without asking the user. Every outcome
 * moves the chain on. A failure, thrown or reported, is only logged, and a success first stores
 * the returned auth token on the model. If that token's bytes are all zero, an HMAC_RESET
 * preference error is also reported.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.login.AuthenticationResponse;
import com.lanrilor.login.Credentials2;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.storage.PreferenceErrorListener;

import app.di2.KoinSetup;
import app.util.ArrayUtils;
import app.util.Logger2;
import app.util.PreferenceErrorReporter;
import app.util.ReflectionInvoker;

public class RegisterWCacheCredHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private SDKDataModel model;

    @Override
    public void handle(SDKDataModel dataModel) {
        this.model = dataModel;
        reportProgress(dataModel);

        String inputUsername = dataModel.getUsername();
        char[] inputPassword = dataModel.getPassword();
        // An existing token, an empty username or an empty password skips validation entirely.
        if (!dataModel.hasAuthToken() && !TextUtils.isEmpty(inputUsername) && !ArrayUtils.isEmptyChars(inputPassword)) {

            Credentials2 inputCredentials =
                    new Credentials2(inputUsername, inputPassword);

            AwSdkContextImpl.CredentialRequest requestObject =
                    new AwSdkContextImpl.CredentialRequest(inputCredentials, 2);
            try {
                mSdkContextHelper.validateCredentials(0, requestObject, this);
            } catch (LanriLorSDKException exception) {
                Logger2.info("RegisterWCacheCredH", "failed to validate creds to refresh Token silently; " + exception.getMessage());
                handleNextHandler(model);
            }
        } else {
            handleNextHandler(model);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException se) {
        Logger2.error("RegisterWCacheCredH", "failed to validate creds to refresh Token silently", se);
        handleNextHandler(model);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Responses of any other type are ignored, and the chain moves on with the model
        // unchanged.
        if (response instanceof AuthenticationResponse) {
            AuthenticationResponse authResponse = (AuthenticationResponse) response;
            // The bytes use the platform default charset and serve only the all-zero test below.
            byte[] accessToken = authResponse.getAuthToken().getBytes();
            model.setAuthToken(authResponse.getAuthToken());
            if (ReflectionInvoker.isAllZero(accessToken)) {
                PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.HMAC_RESET, "Error resetting HMAC - Credential register service");
            }
        }
        handleNextHandler(model);
    }
}

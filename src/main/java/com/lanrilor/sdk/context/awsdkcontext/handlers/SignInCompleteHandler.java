package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

/**
 * Last step of the sign-in form's chain (ProfileChain), once the console took the credentials and
 * the token storage is open: the failed-attempt count starts again and the user's session is
 * active and authenticated.
 */
public class SignInCompleteHandler extends SDKBaseHandler {

    public SignInCompleteHandler(Context context, AwSdkContextImpl.KeyStoreCallback callback, boolean sharedDeviceSignIn,
                                 AwSdkContextImpl.CredentialRequest request) {
    }

    @Override
    public void handle(SDKDataModel model) {
        reportProgress(model);
        model.setRetryCount(0);
        model.setUserLoggedIn(true);
        model.setUserAuthenticated(true, true);
        handleNextHandler(model);
    }
}

/*
 * Receives the result of an app wipe and only logs it under one tag; neither the error nor the
 * status and result are inspected or passed on.
 */
package com.lanrilor.login;

import com.lanrilor.sdk.LanriLorSDKException;

import app.util.Logger2;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback;

/**
 * Logs the outcome of the app wipe.
 */
class WipeCallback implements KeyStoreCallback {

    @Override
    public void onFailed(final LanriLorSDKException error) {
        Logger2.log("SDKClearApp", "Fail in App Wipe");
    }

    @Override
    public void onSuccess(final int status, final Object result) {
        Logger2.log("SDKClearApp", "Success in App Wipe");
    }
}

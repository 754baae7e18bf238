package com.lanrilor.login.ui.callbacks;

import com.lanrilor.sdk.shareddevice.ClearReasonCode;

/** What a sign-in screen does when its authentication ends, fails or needs the app cleared. */
public interface AuthCallbacks {

    void onSDKAuthSuccess();

    void onClearReasonReceived(ClearReasonCode clearReason);

    void showErrorDialog(String title, String message);
}

package com.lanrilor.login.ui.callbacks;

/**
 * The screen behind SDKErrorDialog: its retry and skip buttons call back here.
 */
public interface RetryCallbacks {
    void retry();

    void skip();

    void cancel();
}

package com.lanrilor.sdk.context;

/**
 * Actions published through the SDKStateManager to its action listeners.
 */
public enum SDKAction {
    APP_START,
    AUTHENTICATION_SUCCESS,
    SDK_RESET
}

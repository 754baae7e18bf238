package com.lanrilor.sdk;

/**
 * The outcome of the SDK's single sign-on session checks (SDKManager).
 */
public enum SsoSessionReturnCode {
    SUCCESS,
    FAIL,
    AUTH_IN_PROGRESS,
    SSO_MODE_DISABLED,
    BROKER_APP_NOT_AVAILABLE,
    BROKER_APP_NOT_ENROLLED
}

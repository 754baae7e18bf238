package com.lanrilor.gateway.clients.utils;

/**
 * Outcome of prompting for and updating the integrated-auth credentials.
 */
public enum UpdateCredentialsResult {
    SUCCESS,
    PARTIAL_SUCCESS_APP_LEVEL_SUCCESS_ANCHOR_APP_FAILED,
    FAILED_NETWORK_ERROR_DURING_VERIFICATION,
    FAILED_USERNAME_DIFFERENT,
    FAILED_TIMEOUT_ELAPSED,
    FAILED_SDK_NOT_INITIALIZED,
    FAILED_INCORRECT_PASSWORD
}

package com.bradaria.websdk.webview.webviewclienthandlers

/**
 * This internal enum class is used to show the possible actions for the certificate manager.
 */
enum class SdkCertManagerAction {
    /**
     * A new constant breaks exhaustive when expressions over this enum.
     */
    INIT_CERT,
    RESET_CERT,
    UPDATE_ERROR_URL,
}

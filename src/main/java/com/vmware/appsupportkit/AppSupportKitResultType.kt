package com.vmware.appsupportkit

/**
 * Result type of creating and sending feedback.
 */
enum class AppSupportKitResultType {
    SUCCESS,
    ERROR_INSUFFICIENT_INFORMATION,
    ERROR_MISSING_API_KEY,
    ERROR_MISSING_APP_CONTEXT,
    ERROR_INVALID_REQUEST_CONFIG,
    ERROR_SENDING_REQUEST_FAILED,
    ERROR_AWS_SERVICE_ERROR_OCCURRED,
    /**
     * A user cancel is reported apart from the ERROR_ outcomes.
     */
    USER_CANCELLED
}

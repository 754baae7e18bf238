/*
 * Enumerates the SDK's result codes, each pairing a signed integer with a message, and maps
 * integers back to constants. Success is 1, plain failure is 0 and every other code is negative;
 * success and failure both carry an empty message. fromCode scans the constants in declaration
 * order and falls back to SDK_RES_FAIL, so any integer not listed here, including the gaps in the
 * numbering, comes back as a generic failure.
 */
package com.lanrilor.sdk;

public enum SDKStatusCode
{
    /**
     * Codes are distinct but not contiguous: -7 to -9, -14, -26 and -27 have no constant, so for
     * example fromCode(-14) yields SDK_RES_FAIL with code 0 rather than an error. Most messages
     * begin with the LanriLorSDKException prefix, but the gateway, auth-endpoint and several later
     * entries carry plain text, so the prefix does not mark every error.
     */
    SDK_RES_SUCCESS(1, ""), SDK_RES_FAIL(0, ""), SDK_RES_UNAUTHORIZED_ACCESS(-1,
            "LanriLorSDKException Unauthorized access"), SDK_RES_UNEXPECTED_EXCEPTION(
            -2, "LanriLorSDKException Unexpected exception"), SDK_RES_INVALID_ARGUMENT(
            -3, "LanriLorSDKException Invalid argument(s)"), SDK_RES_WEB_SERVICE_ERROR(
            -4, "LanriLorSDKException Web service error"), SDK_RES_DEVICE_NOT_ENROLLED(
            -5, "LanriLorSDKException Device not enrolled"), SDK_RES_METHOD_NOT_AVAILABLE_WITH_ANCHOR_APP(
            -6, "LanriLorSDKException Method not available in anchor app version"), SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE(
            -10, "LanriLorSDKException LanriLor MDM Service Not Available"), SDK_RES_DEVICE_INIT_WITHOUT_CONTEXT(
            -11, "LanriLorSDKException Initialization Error"), SDK_CONTEXT_MANAGER_MUST_INIT_FIRST(
            -12,
            "LanriLorSDKException Need to initialize SDKContext first by initialize()"), SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE(
            -13, "LanriLorSDKException Need to validate server URL"), SDK_CONTEXT_NO_NETWORK(
            -15, "LanriLorSDKException No network connectivity"), SDK_CONTEXT_NOT_ABLE_TO_FETCH_SDK_SETTING(
            -16,
            "LanriLorSDKException Not able to fetch SDK settings. Make sure you login first"), SDK_CONTEXT_NOT_ABLE_TO_FETCH_APP_SETTING(
            -17,
            "LanriLorSDKException Not able to fetch App settings. Make sure you login first"), SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE(
            -18,
            "LanriLorSDKException Failed to initialize. Make sure your app is managed or LanriLor white-listed"), SDK_CONTEXT_URL_NOT_VALID(
            -19, "LanriLorSDKException Failed to communicate with provided URL"), SDK_CONTEXT_GROUP_VALIDATION_FAILED(
            -20, "LanriLorSDKException Failed to validate group ID"), SDK_CONTEXT_CREDENTIALS_VALIDATION_FAILED(
            -21, "LanriLorSDKException Failed to validate credentials"), SDK_CONTEXT_HMAC_NOT_AVAILABLE(
            -22,
            "LanriLorSDKException HMAC must be there by login or register before fetching the setting"), SDK_CONTEXT_EULA_FETCH_FAILED(
            -23, "LanriLorSDKException Failed to fetch EULA details"), SDK_CONTEXT_ACCEPT_EULA_FAILED(
            -24, "LanriLorSDKException Failed to accept EULA"), SDK_CONTEXT_SSO_REGISTER_FAILED(
            -25, "LanriLorSDKException Failed to register by Agent"), SDK_NO_ANCHOR_APP_FAILED(
            -28, "LanriLorSDKException Not able to get the anchor app"), SDK_CONTEXT_VALIDATE_QR_CODE_FAILED(
            -29, "LanriLorSDKException Not able to validate QR code"), SDK_CONTEXT_LOGIN_TYPE_FETCH_FAILED(
            -30, "LanriLorSDKException Not able to fetch the login type"), SDK_CONTEXT_USERNAME_PASSWORD_AUTHENTICATION_FAILED(
            -31,
            "LanriLorSDKException Validate username and password authentication failed"), SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE(
            -32,
            "LanriLorSDKException Failed to get the SDK settings. Make sure to fetch it first"), GATEWAY_PROXY_TYPE_NOT_SUPPORTED(
            -33, "Proxy type not supported or proxy type is none"), GATEWAY_PROXY_NOT_ENABLED(-34, "Proxy not enabled"), GATEWAY_FAILED_IN_CONFIGURING(
            -35, "Proxy config failed - unexpected error"), GATEWAY_INVALID_CONFIG(
            -36, "Proxy configuration invalid"), SDK_CONTEXT_EMAIL_NOT_VALID(
            -37,
            "LanriLorSDKException Failed to auto-discover server details using email"), SDK_CERT_FETCH_FAILED(
            -38,
            "LanriLorSDKException Failed to retrieve certificate from console"), SDK_SERVER_COMMUNICATION_FAILED(
            -39,
            "LanriLorSDKException Failed to communicate with Device Services. Please try again"), SDK_MASTER_HMAC_REGISTER_FAILED(
            -40,
            "LanriLorSDKException Failed to register application with master HMAC"), SDK_CERT_PINNING_FAILED(
            -41,
            "LanriLorSDKException Failed to pin certificates for device services. Please try again"), SDK_INIT_REQUIRED_FROM_OTHER_APP(
            -42, "LanriLorSDKException Need to init other app"), SDK_INIT_ROTATION_FAILURE(
            -43, "LanriLorSDKException Key rotation failure"), SDK_DERIVED_CREDENTIALS_FAILURE(
            -44,
            "LanriLorSDKException Derived Credentials not installed failure"), SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE(
            -45,
            "LanriLorSDKException Derived Credentials certificate fetch failure"), SDK_AUTH_ENDPOINT_INVALID_CREDS(
            -46, "Invalid user credentials"), SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED(
            -47, "Account locked"), SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT(
            -48, "Inactive account"), SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED(
            -49, "Device is not MDM enrolled"), SDK_AUTH_ENDPOINT_INVALID_TOKEN(
            -50, "Invalid token entered"), SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND(
            -51, "Device not found"), SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR(
            -52, "Configuration error"), SDK_AUTH_ENDPOINT_UNKNOWN_ERROR(-53,
            "Unknown error"), SDK_ROOT_DETECTION_FAILED(-54,
            "Compromise detection failed"), SDK_BINDING_SERVICE_ERROR(-55,
            "LanriLor MDM Service Not Available"), SDK_VERSION_ERROR(-56,
            "SDK version can not be negative"), SDK_VERSION_NOT_SUPPORT(-57,
            "SDK version does not support check out device"), SDK_FETCH_APP_CONFIG_FAILED(
            -58, "SDK fetch app configuration failed"), SDK_SERVICE_EMPTY_RESPONSE(
            -59, "Empty response from LanriLor MDM Service"), SDK_FORGOT_PASSCODE_FAILED(
            -60, "SDK Forgot passcode operation failed"), SDK_ERROR_SCEP_PENDING(
            -61, "SCEP Enrollment status is pending"), TUNNEL_SDK_CONFIG_FETCH_ERROR(
            -62,
            "Tunnel SDK config fetch failed"), TUNNEL_SDK_SCEP_TOKEN_FETCH_ERROR(
            -63,
            "Tunnel SDK SCEP token fetch failed"), TUNNEL_SDK_CERT_FETCH_ERROR(
            -64,
            "Tunnel SDK client cert fetch failed"), TUNNEL_SDK_CONFIG_NOT_FOUND(
            -65,
            "Tunnel SDK config not found in preference"), TUNNEL_OR_LP_FAILED_TO_START(
            -66,
            "Tunnel sdk or local proxy failed to start"), SDK_UDID_UPGRADE_ERROR(
            -67,
            "Authentication failed due to mismatch in device ID."), SDK_APP_NOT_SUPPORTED(
            -68,
            "Authentication failed as app is not supported"), SDK_APP_NOT_ALLOWED_ON_COPE(
            -69,
            "Application enrollment not allowed to continue on personal side of COPE devices"), SDK_INITIALIZE_FAILED_UNKNOWN_FORMAT(
            -70,
            "SDK Initialization failed."), APP_UNAUTHORIZED_ACCESS(
            -71,
            "Unauthorized App Access. Add app to console and install via Anchor app."), EMM_ACCESS_REQUIRED(
            -72,
            "Only managed devices can use this app. Please contact your admin for more information."), SDK_APP_STATUS_ENDPOINT_FETCH_FAILED(
            -73,
            "Fetching data from App Status End point failed"), SDK_AUTH_CREDENTIAL_TOKEN_FETCH_FAILED(
            -74, "Failed to fetch Credential Token.");

    /**
     * Set only by the constructor and read through getCode; fromCode depends on each value being
     * distinct, because the first match is returned.
     */
    private int code;
    /**
     * Messages are not unique keys: SDK_BINDING_SERVICE_ERROR (-55) repeats the text of
     * SDK_RES_DEVICE_SERVICE_NOT_AVAILABLE (-10) without the prefix, so a status is identified by
     * its code, not its message.
     */
    private String message;

    /**
     * Enum constructors are implicitly private; each constant's two arguments are stored
     * unchanged.
     */
    private SDKStatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Reverse lookup from an integer to its constant: fromCode(-3) returns
     * SDK_RES_INVALID_ARGUMENT, while fromCode(7) or fromCode(-7) returns SDK_RES_FAIL.
     */
    public static SDKStatusCode fromCode(int code) {
        SDKStatusCode[] codes;
        // values() builds a fresh copy of the constants array on every call, so it is taken once
        // here and reused for the whole loop.
        int length = (codes = values()).length;

        for (int i = 0; i < length; i++)
        {
            SDKStatusCode statusCode = codes[i];
            // A linear scan whose cost grows with the number of constants; the comparison is on
            // the integer code only.
            if (code == statusCode.getCode()) {
                // Returning at the first match means that, were a code ever duplicated, the
                // earlier-declared constant would always win.
                return statusCode;
            }
        }

        // Reached for any unlisted integer; a caller cannot tell this fallback apart from a
        // genuine code of 0.
        return SDK_RES_FAIL;
    }

    /**
     * The signed integer form: 1 for success, 0 for plain failure, a negative value for each
     * specific error.
     */
    public int getCode() {
        return code;
    }

    /**
     * Empty for the success and plain-failure constants, non-empty text for every other constant
     * declared here.
     */
    public String getMessage() {
        return message;
    }
}

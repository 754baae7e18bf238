/*
 * Turns the authentication endpoint's JSON reply into a status code, user id, token and EULA flag,
 * and maps status codes to SDK exceptions and messages. parseResponse must run before the getters
 * give meaningful values; until then they return UNKNOWN_ERROR, false, 0 and blankKey. A missing
 * or malformed field stops parsing at that point, leaving whatever was set before it.
 * AuthStatusCode holds the server's code strings and the shared mapping to SDKStatusCode values
 * used by toException and toMessage.
 */
package com.lanrilor.login;

import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResponse {

    private final String statusCodeKey = "StatusCode";
    private final String userIdKey = "UserId";
    private final String blankKey = "";
    private final String eulaKey = "IsEulaAcceptanceRequired";
    private final String tokenKey = "AWAuthenticationToken";
    private final String trueValue = "true";

    private long userId;
    private String authToken = blankKey;
    private AuthStatusCode statusCode = AuthStatusCode.UNKNOWN_ERROR;
    private boolean success;
    private boolean eulaAcceptanceRequired;

    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            // A missing StatusCode throws JSONException here, so every field keeps its default; an
            // unrecognised code becomes UNKNOWN_ERROR.
            statusCode = AuthStatusCode.fromCode(jsonObject.getString(statusCodeKey));

            // success is set before the remaining fields are read, so if a later read fails it
            // stays true while userId and authToken keep their defaults.
            success = statusCode == AuthStatusCode.SUCCESS;

            if (success) {
                // getLong throws JSONException when UserId is missing or not numeric, which skips
                // the token and EULA reads.
                userId = jsonObject.getLong(userIdKey);

                // blankKey is checked first and tokenKey is the fallback; if neither key exists,
                // getString throws and the token stays blankKey.
                if (jsonObject.has(blankKey)) {
                    authToken = jsonObject.getString(blankKey);
                } else {
                    authToken = jsonObject.getString(tokenKey);
                }

                eulaAcceptanceRequired = jsonObject.optBoolean(eulaKey);// This key won't be present if application doesn't require EULA, so defaulting to 'false.
                success = true;
            } else {
                // Only the failure path logs; the token is never written to the log.
                Logger2.warn("AuthenticationResp",
                        "Authentication endpoint, status code: " + statusCode + " error message: " + AuthStatusCode.toMessage(statusCode));
            }
        } catch (JSONException error) {
            Logger2.error("AuthenticationResp", "Error parsing json response from authentication endpoint");
        }

    }

    public String getAuthToken() {
        return authToken;
    }

    public AuthStatusCode getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Each constant wraps the exact code string the server sends in StatusCode.
     */
    public enum AuthStatusCode {
        SUCCESS("AUTH-0"),
        INVALID_CREDS("AUTH-1001"),
        ACCOUNT_LOCKED("AUTH-1002"),
        INACTIVE_ACCOUNT("AUTH-1003"),
        NOT_MDM_ENROLLED("AUTH-1004"),
        INVALID_TOKEN("AUTH-1005"),
        DEVICE_NOT_FOUND("AUTH-1006"),
        CONFIGURATION_ERROR("AUTH-1007"),
        UNKNOWN_ERROR("AUTH--1");

        private String code;

        AuthStatusCode(String code) {
            this.code = code;
        }


        /**
         * Null or empty input gives UNKNOWN_ERROR; otherwise the match is exact and
         * case-sensitive, so "AUTH-1002" gives ACCOUNT_LOCKED while "auth-1002" or an unlisted
         * code gives UNKNOWN_ERROR.
         */
        public static AuthStatusCode fromCode(String code) {
           if (TextUtils.isEmpty(code)){
               return UNKNOWN_ERROR;
           }else {
               AuthStatusCode[] codes = values();
               for (AuthStatusCode value : codes) {
                   if (value.getCode().equals(code)) {
                       return value;
                   }
               }
           }

            return UNKNOWN_ERROR;
        }

        public String getCode() {
            return code;
        }

        /**
         * Returns the exception without throwing it; SUCCESS still yields an exception carrying
         * the success code, and UNKNOWN_ERROR takes the default branch. A null status throws
         * NullPointerException at the switch.
         */
        public static LanriLorSDKException toException(AuthStatusCode status) {
            switch (status) {
                case INVALID_CREDS:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS);
                case ACCOUNT_LOCKED:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED);
                case INACTIVE_ACCOUNT:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT);
                case NOT_MDM_ENROLLED:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED);
                case INVALID_TOKEN:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN);
                case DEVICE_NOT_FOUND:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND);
                case CONFIGURATION_ERROR:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR);
                case SUCCESS:
                    return new LanriLorSDKException(SDKStatusCode.SDK_RES_SUCCESS);
                default:
                    return new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR);
            }
        }

        /**
         * Uses the same mapping as toException but returns only the message; keep the two switches
         * in step when adding a code.
         */
        public static String toMessage(AuthStatusCode status) {
            SDKStatusCode sdkStatus;
            switch (status) {
                case INVALID_CREDS:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_CREDS;
                    break;
                case ACCOUNT_LOCKED:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_ACCOUNT_LOCKED;
                    break;
                case INACTIVE_ACCOUNT:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_INACTIVE_ACCOUNT;
                    break;
                case NOT_MDM_ENROLLED:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_MDM_ENROLLED;
                    break;
                case INVALID_TOKEN:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_INVALID_TOKEN;
                    break;
                case DEVICE_NOT_FOUND:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_DEVICE_NOT_FOUND;
                    break;
                case CONFIGURATION_ERROR:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_CONFIGURATION_ERROR;
                    break;
                case SUCCESS:
                    sdkStatus = SDKStatusCode.SDK_RES_SUCCESS;
                    break;
                default:
                    sdkStatus = SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR;
                    break;
            }
            return sdkStatus.getMessage();
        }
    }
}

package com.ws1.awapteligentbridge;

/**
 * API definition of Obdato service
 */
public interface IObdatoService {

    /**
     * The status code provides an overall status for state of acquiring obdato token or an
     * error response.
     */
    enum StatusCode {
        /**
         * One of these is passed with the token to setLanrilorCredentialsToken, which reports
         * through its boolean result whether the token was taken.
         */
        SUCCESS,
        RESET_PER_TENANT_MODE,
        SDK_NOT_READY,
        SERVER_ERROR
    }

    /**
     * API for accepting the security token and updating status to the service.
     * @param token : security token
     * @param code : status for acquiring token or error response
     * @return true : when token has been accepted, false otherwise
     */
    boolean setLanrilorCredentialsToken(final String token, StatusCode code);

    /**
     * Notification to be sent when the LanriLor SDK is ready
     */
    void onAWSDKReady();

}

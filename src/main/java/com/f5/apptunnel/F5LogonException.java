/*
 * Reports a failed logon with an integer reason code, which F5AppTunnels.logon fills from the
 * native logon result when that result is not SESSION_NO_ERROR. The int constructor also turns the
 * code into a fixed message.
 */
package com.f5.apptunnel;

/**
 * Details login failure
 */
public class F5LogonException extends F5AppTunnelsException {

    // Unknown error
    public static final int SESSION_UNKNOWN_ERROR = -1;

    // No error
    public static final int SESSION_NO_ERROR = 0;

    // Authentication error
    public static final int SESSION_AUTHENTICATION_ERROR = 1;

    // Connection error
    public static final int SESSION_CONNECTION_ERROR = 2;

    private static final long serialVersionUID = 1L;

    /**
     * Only the int constructor changes this, so the other constructors report SESSION_NO_ERROR.
     */
    protected int mReasonCode = SESSION_NO_ERROR;

    public F5LogonException() {
        super();
    }

    public F5LogonException(String message) {
        super(message);
    }

    public F5LogonException(int code) {
        // getMessage is static because it runs inside the super call, before the instance exists.
        super(getMessage(code));
        mReasonCode = code;
    }

    public F5LogonException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getReasonCode() {
        return mReasonCode;
    }

    /**
     * For example, 2 gives "Connection error", while -1 or any unlisted code such as 7 gives
     * "Unknown error".
     */
    private static String getMessage(final int code) {
        switch(code) {
            case SESSION_NO_ERROR:
                return "No error";

            case SESSION_AUTHENTICATION_ERROR:
                return "Logon denied";

            case SESSION_CONNECTION_ERROR:
                return "Connection error";
        }

        return "Unknown error";
    }
}

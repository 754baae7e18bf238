package com.lanrilor.sdk;

/**
 * Exception object for all SDK operations.
 *
 * <p>Which is thrown by SDK operations, can be caught by Client App for deciding on the next course of action.
 *
 */
public class LanriLorSDKException extends Exception {

    private static final long serialVersionUID = 1L;

    private final SDKStatusCode status;

    /**
     * Constructor with the SDKStatus as parameter
     *  
     * @param status
     *            The SDk status code corresponding to the Exception.
     * 
     * @see SDKStatusCode
     */
    public LanriLorSDKException(SDKStatusCode status) {
        super(status.getMessage());
        this.status = status;
    }

    /**
     * Returns the status code for the SDK Exception.
     * 
     * @return The {@code SDKStatusCode} type.
     */
    public SDKStatusCode getStatus() {
        return status;
    }

}

package com.f5.apptunnel;

/**
 * Thrown when a tunnel call fails.
 */
public class F5AppTunnelsException extends Exception {

    private static final long serialVersionUID = 1L;

    public F5AppTunnelsException() {
        super();
    }

    public F5AppTunnelsException(String message) {
        super(message);
    }

    public F5AppTunnelsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

package com.lanrilor.revocationcheck;

/**
 * Thrown when the revocation checker cannot be set up from its configuration.
 */
public class CheckerInitializationException extends Exception {

    public CheckerInitializationException(String message) {
        super(message);
    }
}

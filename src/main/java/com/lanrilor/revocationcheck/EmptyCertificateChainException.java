package com.lanrilor.revocationcheck;

/**
 * Thrown when a revocation check is asked for on an empty certificate chain.
 */
public class EmptyCertificateChainException extends Exception {

    public EmptyCertificateChainException(String message) {
        super(message);
    }
}

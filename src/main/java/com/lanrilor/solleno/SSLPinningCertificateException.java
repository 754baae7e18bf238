/*
 * Certificate exception that also carries the host whose certificate was rejected, with an
 * optional message or cause.
 */
package com.lanrilor.solleno;

import java.security.cert.CertificateException;

public class SSLPinningCertificateException extends CertificateException {
    /**
     * Every constructor sets this, and none checks it, so it can be null.
     */
    public final String host;
    public SSLPinningCertificateException(String host) {
        this.host = host;
    }
    public SSLPinningCertificateException(String host, String message) {
        super(message);
        this.host = host;
    }
    public SSLPinningCertificateException(String host, Throwable cause) {
        super(cause);
        this.host = host;
    }
}

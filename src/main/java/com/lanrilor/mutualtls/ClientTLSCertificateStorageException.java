/*
 * Checked exception that carries only a message about client TLS certificate storage.
 */
package com.lanrilor.mutualtls;

public class ClientTLSCertificateStorageException extends Exception {
    public ClientTLSCertificateStorageException(final String message) {
        super(message);
    }
}

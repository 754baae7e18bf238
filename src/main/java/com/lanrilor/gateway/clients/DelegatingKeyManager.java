/*
 * Wraps an X509KeyManager and forwards each call unchanged except client alias selection. That
 * method discards the issuer list the server sends before delegating, so the client certificate
 * chosen is not narrowed to the CAs the server names.
 */
package com.lanrilor.gateway.clients;

import app.util.Logger2;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

class DelegatingKeyManager implements X509KeyManager {
    private X509KeyManager delegate;

    public DelegatingKeyManager(X509KeyManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        // A null or empty issuer list passes through unchanged. For example, a server naming two
        // CAs leads to a delegate call with issuers set to null.
        if (issuers != null && issuers.length > 0) {
            // Ignore the issuer list sent by the server so that the client alias is not restricted by it
            Logger2.debug("AcceptedCALstIgnrKM", "Ignoring the list of trusted issuer CAs sent by the server");
            issuers = null;
        }
        return delegate.chooseClientAlias(keyType, issuers, socket);
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return delegate.chooseServerAlias(keyType, issuers, socket);
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return delegate.getCertificateChain(alias);
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return delegate.getClientAliases(keyType, issuers);
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return delegate.getPrivateKey(alias);
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return delegate.getServerAliases(keyType, issuers);
    }
}

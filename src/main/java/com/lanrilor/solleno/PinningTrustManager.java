package com.lanrilor.solleno;

import java.net.InetAddress;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

/**
 * The pinner for pin trust specs (TrustSpecs.Source.PIN): the chain must pass the platform's
 * checks, and its leaf must carry a public key pinned for the host in the pinned key store
 * (CertificatePinValidator).
 */
public class PinningTrustManager extends BaseCertPinner {

    public PinningTrustManager(String targetHost, TrustSpecs trustSpecs) {
        super(targetHost, trustSpecs);
    }

    @Override
    protected void verifyServerChain(InetAddress host, X509Certificate[] chain, String authType) throws SSLPinningCertificateException {
        try {
            platformTrustManager().checkServerTrusted(chain, authType);
            new CertificatePinValidator().verifyCertificateChain(targetHost, chain, TrustSpecs.PinnedKeyStoreSpecs.INSTANCE);
        } catch (SSLPinningCertificateException e) {
            throw e;
        } catch (CertificateException | KeyStoreException | ReflectiveOperationException e) {
            throw new SSLPinningCertificateException(targetHost, e);
        }
    }
}

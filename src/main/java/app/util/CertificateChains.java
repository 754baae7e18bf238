package app.util;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X.509 helpers: parses DER certificates and checks that a chain is signed, link by link, up to a
 * trusted certificate.
 */
public final class CertificateChains {

    /**
     * @return the certificate, or null when the bytes are not a DER certificate
     */
    public static X509Certificate parseCertificate(byte[] der) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(der));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the certificates of an encoded chain, or null when it can't be parsed
     */
    public static Collection<? extends Certificate> parseCertificates(byte[] encoded) {
        try {
            return CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true when the certificate is within its validity period now
     */
    public static boolean isValid(X509Certificate certificate) {
        try {
            certificate.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isCertificateAuthority(X509Certificate certificate) {
        return certificate.getBasicConstraints() != -1;
    }

    /**
     * @return true when the chain is signed up to one of the platform's trusted certificates
     */
    public boolean verifyChain(X509Certificate[] chain) {
        List<X509Certificate> anchors = new ArrayList<>();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    anchors.addAll(Arrays.asList(((X509TrustManager) manager).getAcceptedIssuers()));
                }
            }
        } catch (Exception e) {
            return false;
        }
        return verifyChainTrusted(chain, anchors);
    }

    /**
     * @return true when each certificate of the chain is signed by the next one and the last one is
     * one of the trusted certificates or is signed by one of them
     */
    public boolean verifyChainTrusted(X509Certificate[] chain, List<X509Certificate> trusted) {
        if (chain == null || chain.length == 0 || trusted == null) {
            return false;
        }
        for (int i = 0; i < chain.length - 1; i++) {
            if (!isSignedBy(chain[i], chain[i + 1])) {
                return false;
            }
        }
        X509Certificate last = chain[chain.length - 1];
        for (X509Certificate anchor : trusted) {
            if (last.equals(anchor) || isSignedBy(last, anchor)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSignedBy(X509Certificate certificate, X509Certificate issuer) {
        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

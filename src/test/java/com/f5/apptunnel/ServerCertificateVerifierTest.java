package com.f5.apptunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.http.SslError;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCertificateVerifierTest {

    private static X509Certificate[] selfSignedLocalhost() throws Exception {
        try (InputStream in = ServerCertificateVerifierTest.class.getResourceAsStream("/certs/localhost-selfsigned.pem")) {
            return new X509Certificate[] {
                    (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in)};
        }
    }

    @After
    public void clearListener() {
        F5AppTunnels.setSslErrorListener(null);
    }

    @Test
    public void untrustedCertificateIsRefusedWithoutListener() throws Exception {
        assertFalse(ServerCertificateVerifier.verify("localhost", selfSignedLocalhost()));
    }

    @Test
    public void listenerIsAskedAndItsAnswerDecides() throws Exception {
        final int[] seen = {-1};
        F5AppTunnels.setSslErrorListener((host, error, handler) -> {
            seen[0] = error.getPrimaryError();
            if ("localhost".equals(host)) handler.proceed(); else handler.cancel();
        });
        assertTrue(ServerCertificateVerifier.verify("localhost", selfSignedLocalhost()));
        assertEquals(SslError.SSL_UNTRUSTED, seen[0]);

        assertFalse(ServerCertificateVerifier.verify("other.example", selfSignedLocalhost()));
        assertEquals(SslError.SSL_IDMISMATCH, seen[0]);
    }

    @Test
    public void untrustedChainIsRefusedWhenOnlyTheHostMismatchIsAccepted() throws Exception {
        F5AppTunnels.setSslErrorListener((host, error, handler) -> {
            if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) handler.proceed(); else handler.cancel();
        });
        assertFalse(ServerCertificateVerifier.verify("other.example", selfSignedLocalhost()));
    }
}

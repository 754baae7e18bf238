package com.f5.apptunnel;

import java.security.cert.X509Certificate;

/**
 * Custom SSL certificate verification class.
 *
 * {@link #verify(String, X509Certificate[])} method in the derived class is called when a new SSL session
 * is negotiated to decide whether to accept server certificate or not.
 * 
 * {@link F5AppTunnels#setSslCertificateVerifier(SslCertificateVerifier)} interface, can be called, to register 
 * the derived class that overrides the default SSL certificate verification {@link ServerCertificateVerifier} class.
 * 
 */
public abstract class SslCertificateVerifier {
	
	/**
	 * Verifies the Server certificate info
	 * 
	 * @param serverHost - Server host name
	 * @param certChain - Certificate chain received from the server 
	 * 
	 * @return True if the certificate is acceptable, false otherwise.
	 */
	public boolean verify(String  serverHost, X509Certificate[] certChain) {
		// The default runs the built-in checks, so a subclass can call super.verify and then add
		// its own rules on top.
		return ServerCertificateVerifier.verifyInternal(serverHost, certChain);
	}

}

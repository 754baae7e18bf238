/*
 * Decides whether a server's certificate chain is accepted for a host. verify hands off to a
 * registered SslCertificateVerifier if one is set, else to verifyInternal, which the base verifier
 * also calls. verifyInternal first matches the host against the leaf certificate with
 * browser-compatible rules, then checks trust with the platform's default X509TrustManager. On
 * failure the registered SslErrorListener decides through an SslErrorHandler. The listener,
 * verifier and cached helpers are static, shared state set through F5AppTunnels.
 */
package com.f5.apptunnel;

import android.net.http.SslError;
import android.util.Log;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

class ServerCertificateVerifier {
	
	private static X509HostnameVerifier mHostnameVerifier = null;
	private static X509TrustManager mTrustManager = null;
	
	private static SslErrorListener mListener = null;
	private static SslCertificateVerifier mVerifier = null;
	
	static void setSslCertificateVerifier(SslCertificateVerifier verifier) {
		mVerifier = verifier;
	}
	
	static void setVerificationListener(SslErrorListener listener) {
		mListener = listener;
	}
	
	static boolean verify(String host, DERCertificateChain derCertChain) {
		return verify(host, derCertChain.getCertificates());
	}
	
	static boolean verify(String host, X509Certificate[] certChain) {
		
		boolean sslCertAccepted = false;
		if (mVerifier != null) {
			sslCertAccepted = mVerifier.verify(host, certChain);
		}
		else {
			sslCertAccepted = verifyInternal(host, certChain);
		}
		return sslCertAccepted;
	}
	
	static boolean verifyInternal(String host, X509Certificate[] certChain) {
		
		boolean sslCertAccepted = false;
		SslError sslError;
		
		try {
			// IllegalArgumentException is not a CertificateException, so neither catch below takes
			// it and it reaches the caller.
			if (host == null || host.length() == 0)
				throw new IllegalArgumentException("Host address can not be empty");
		
			// An empty chain is rejected without asking the listener.
			if (certChain == null || certChain.length == 0) {
				Log.e("f5tunnelproxy", "ServerCertificateVerifier.verify(): Empty certificate chain");
				return false;
			}

			// The host is checked before trust, so a host mismatch skips the trust check below.
			if (!checkServer(host, certChain)) {
				throw new HostVerificationException("Certificate is not for this host:" + host);
			}
			
			getTrustManager().checkServerTrusted(certChain, "RSA");
			
			sslCertAccepted = true;
		}		
		catch (HostVerificationException hostExcp) {
			// Reached only on host mismatch, with trust not yet checked; without a listener the
			// result stays false.
			sslError = new SslError(SslError.SSL_IDMISMATCH, certChain[0]);
			
			// Notify listener to decide whether to continue even though certificate is not for this host
			if (mListener != null) {
				
				SslErrorHandler sslErrorHandler = new SslErrorHandler();
				
				mListener.onSslError(host, sslError, sslErrorHandler);
				// canProceed blocks this thread until the listener's code calls proceed or cancel
				// on the handler.
				sslCertAccepted = sslErrorHandler.canProceed();
				
				// The chain must still be trusted, or accepted by the listener, after a host mismatch
				if (sslCertAccepted) {
					try {
						// Trust was skipped by the host failure, so it is checked here before
						// acceptance stands.
						getTrustManager().checkServerTrusted(certChain, "RSA");
					}
					catch (CertificateException trustExcp) {
						// A fresh handler is needed because the first one's ConditionVariable is
						// already open and would not block.
						SslErrorHandler trustErrorHandler = new SslErrorHandler();
						mListener.onSslError(host, detectError(certChain), trustErrorHandler);
						sslCertAccepted = trustErrorHandler.canProceed();
					}
				}
			}
		}
		catch (CertificateException certExcp) {
			// A trust failure is classified from the leaf's validity dates.
			sslError = detectError(certChain);
			
			// Notify listener to decide whether to continue
			if (mListener != null) {
				
				SslErrorHandler sslErrorHandler = new SslErrorHandler();
				
				mListener.onSslError(host, sslError, sslErrorHandler);
				sslCertAccepted = sslErrorHandler.canProceed();
			}
		}
		
		return sslCertAccepted;
		
	}
	
	 /**
	  * Once found, the trust manager is cached; if none is found or any exception occurs, null is
	  * returned and the lookup runs again on the next call.
	  */
	 protected static X509TrustManager getTrustManager() {
		 
		 if (ServerCertificateVerifier.mTrustManager!= null)
			return ServerCertificateVerifier.mTrustManager; 
	
		 try {
			 TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			 // A null KeyStore makes the factory use the platform's default trusted certificates.
			 factory.init((KeyStore) null);
			
			 TrustManager[] trustManagers = factory.getTrustManagers();
			 for (TrustManager trustManager : trustManagers) {
			 	if (trustManager instanceof X509TrustManager) {
			 		ServerCertificateVerifier.mTrustManager = (X509TrustManager) trustManager;
			 		return ServerCertificateVerifier.mTrustManager;
			 	}
			 }
		 }
		 catch (Exception e) {
		 }
			
		 return null;
	 }
		
	 protected static X509HostnameVerifier getHostnameVerifier() {
		if (mHostnameVerifier == null) {
			mHostnameVerifier = new BrowserCompatHostnameVerifier();
		}

		return mHostnameVerifier;
	}
		
	/**
	 * Only the leaf certificate, certChain[0], is checked; an SSLException from the verifier
	 * becomes false.
	 */
	protected static boolean checkServer(String host, X509Certificate[] certChain) {
		
		boolean hostMatched = false;
		
		try {
			getHostnameVerifier().verify(host, certChain[0]);			
			hostMatched = true;
		} catch (SSLException sslExcp) {
		}
		
		return hostMatched;
		
	}
	
	/**
	 * With leaf validity checked against the current time, an expired leaf gives SSL_EXPIRED and a
	 * not-yet-valid one SSL_NOTYETVALID. A leaf within its dates gives SSL_UNTRUSTED, as does a
	 * null or empty chain, which carries a null certificate.
	 */
	private static SslError detectError(X509Certificate cert[]) {
		SslError sslError = null;
		
		if (cert != null && cert.length > 0 && cert[0] != null) {
			try {
				cert[0].checkValidity();
				sslError = new SslError(SslError.SSL_UNTRUSTED, cert[0]);
			}
			catch (CertificateExpiredException certExpireExcp) {
				sslError = new SslError(SslError.SSL_EXPIRED, cert[0]);
			}
			catch (CertificateNotYetValidException certNotYetValidExcp) {
				sslError =new SslError(SslError.SSL_NOTYETVALID, cert[0]);
			}
		}
		else {
			sslError = new SslError(SslError.SSL_UNTRUSTED, (X509Certificate) null);
		}
		
		return sslError;
	}
	
	/**
	 * As a CertificateException subclass it lets verifyInternal tell a host mismatch from a trust
	 * failure, and its catch must come before the general one.
	 */
	static class HostVerificationException extends CertificateException {
		private static final long serialVersionUID = 1L;

		HostVerificationException (String exceptionStr) {
			super(exceptionStr);
		}
	}
}

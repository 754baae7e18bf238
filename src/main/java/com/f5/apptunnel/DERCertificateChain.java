/*
 * Collects X.509 certificates into an ordered chain, either parsed from DER bytes through one
 * shared CertificateFactory or added as ready objects. getCertificates hands them out as an array
 * in the order they were added, which ServerCertificateVerifier.verify(String,
 * DERCertificateChain) passes on for checking.
 */
package com.f5.apptunnel;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.ListIterator;

class DERCertificateChain {
	
	/**
	 * Static and shared by all instances; it is created by the first constructor call, and if
	 * creation fails it stays null so the next constructor tries again.
	 */
	private static CertificateFactory mCertFactory = null;
	private LinkedList<X509Certificate> mCertChain = null;
	
	DERCertificateChain() {
		
		if (mCertFactory == null) {
			try {
				mCertFactory = CertificateFactory.getInstance("X.509");
			}
			catch (Exception e) {
				Log.e("f5tunnelproxy", "Failed to get certificate factory instance", e);
			}
		}
		
		mCertChain = new LinkedList<X509Certificate>();
	}
	
	/**
	 * Bytes that fail to parse, including when the factory is null, are logged and skipped, so the
	 * chain can hold fewer entries than calls made, with the rest still in order.
	 */
	void addDERCertData(byte[] certData) {
		
		try {
			mCertChain.add(toX509Certificate(certData));
		}
		catch (Exception e) {
			Log.e("f5tunnelproxy", "Failed to add certificate data", e);
		}
	}
	
	void addCertificate(X509Certificate cInfo) {
		mCertChain.add(cInfo);
	}
	
	X509Certificate[] getCertificates() {
		
		X509Certificate[] certChain = null;
		
		// An empty chain yields null rather than an empty array; verifyInternal rejects both the
		// same way.
		if (mCertChain.size() != 0) {
			certChain = new X509Certificate[mCertChain.size()];
			int index = 0;
			
			for (ListIterator<X509Certificate> iter = mCertChain.listIterator(); iter.hasNext(); index++)
				certChain[index] = iter.next();
		}
		
		return certChain;
	}
	
	private X509Certificate toX509Certificate(byte[] data) throws IOException, CertificateException {
		
		ByteArrayInputStream baInputStream = new ByteArrayInputStream(data);
		X509Certificate x509cert = (X509Certificate) mCertFactory.generateCertificate(baInputStream);
		baInputStream.close();
		
		return x509cert;
	}
}

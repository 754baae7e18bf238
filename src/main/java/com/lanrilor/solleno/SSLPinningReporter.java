/*
 * Contract for pin failures: report a failed validation for a host record, invoke a host's failure
 * callback, toggle the warning, and remove a host.
 */
package com.lanrilor.solleno;

import java.security.cert.X509Certificate;

/**
 * Interface to handle SSL pinning failures
 *
 */
public interface SSLPinningReporter {

	void reportValidationFailure(SSLPinningHostRecord hostRecord, TrustSpecs specs, X509Certificate certificate);

	void invokeFailureCallback(String host, TrustSpecs specs, X509Certificate certificate)
			throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

	void setWarningEnabled(boolean enabled);

	void removeHost(String host);
}

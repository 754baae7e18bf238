/*
 * Per-host pinning settings: enabled flag, host name, nullable override and result, reset, and
 * trust manager creation from specs.
 */
package com.lanrilor.solleno;

import java.security.KeyStoreException;

import javax.net.ssl.TrustManager;

public interface SSLPinningSettings {

	boolean isEnabled();

	String getHostName();


	void setEnabled(boolean enabled);

	void clear();

	Boolean getOverride();

	boolean isOverridden();

	Boolean getOverrideResult();

	TrustManager createTrustManager(String host, TrustSpecs specs) throws KeyStoreException;
}

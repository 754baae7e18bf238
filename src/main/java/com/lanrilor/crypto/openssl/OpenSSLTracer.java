package com.lanrilor.crypto.openssl;

/**
 * OpenSSLTracer triggers the tracer action of the OpenSSL instance.
 */
public final class OpenSSLTracer
{
	/**
	 * Triggers the tracer action on the OpenSSL instance, if one exists.
	 */
	public final void triggerTracerAction()
	{
		// The tracer call is skipped when getInstance() returns null.
		OpenSSLCryptUtil openSSLCryptUtil = OpenSSLCryptUtil.getInstance();
		
		if(openSSLCryptUtil != null)
			openSSLCryptUtil.getTrucerInAction();
	}
}

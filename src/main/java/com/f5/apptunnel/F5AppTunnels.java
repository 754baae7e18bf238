package com.f5.apptunnel;

/**
 * Interfaces for Login and Logout on a AppTunnels Server
 *
 * @see SslCertificateVerifier
 */
public final class F5AppTunnels {

	/**
	 * Not instantiable; all functionality is exposed through static methods.
	 */
	private F5AppTunnels() {
	}

	/**
	 * Login to the configured AppTunnels server.
	 * <p>
	 * If successful, this function returns a String representing the session ID of the new session.
	 * The String  returned by this function should not be modified by applications.
	 * <p>
	 * Upon unsuccessful login, this function will throw an exception. F5LogonException class provides more info on
	 * the reason of logon failure.
	 *
	 * @param url The URL of the AppTunnels to logon to.
	 * @param connectTimeout The connection timeout to be used for this session.
	 * @param username     Login name used for logging in to AppTunnels server
	 * @param password     Password of the user
	 *
	 * @return A String representing the session ID of the new session
	 *
	 * @exception com.f5.apptunnel.F5AppTunnelsException Thrown if the method fails.
	 * However, a logon error is represented by a F5LogonException.
	 *
	 * @exception com.f5.apptunnel.F5LogonException Thrown if the login fails; F5LogonException provides further details.
	 */
	public static synchronized String logon(final String url, final int connectTimeout, final String username, final char[] password) throws F5AppTunnelsException {

		// All public methods are static synchronized on this class, so calls are serialized,
		// including a slow native logon. The initial value here is always overwritten by the
		// native result.
		int reasonCode = F5LogonException.SESSION_NO_ERROR;

		// Each native-backed entry point calls init first, because the native methods cannot run
		// until the library is loaded.
		init();
		
		// The native side takes a String, so the password array is copied into one here.
		reasonCode = f5LogonNative(url, connectTimeout, username, String.copyValueOf(password));

		if (reasonCode != F5LogonException.SESSION_NO_ERROR) {
			throw new F5LogonException(reasonCode);
		}

		// getSession calls init again. This is harmless because the class lock is reentrant and
		// the library is already loaded.
		return getSession();
	}

	/**
	 * Sets the device information to be posted to server on next successful logon.
	 *
	 * Normally, this function should be called before calling logon method as the information specified by this function
	 * is sent only on next successful logon
	 *
	 * Consult AppTunnels Administration Reference for details about various device information and
	 * available policy settings that can be used to control device information
	 *
	 * @param devInfo An instance of the DeviceInfo class
	 * 
	 * @exception F5AppTunnelsException Thrown if fails to set the device information
	 */
	public static synchronized void setDeviceInfo(final DeviceInfo devInfo) throws F5AppTunnelsException {
		
		init();
		
		if (!f5SetDeviceInfoNative(devInfo)) {
			throw new F5AppTunnelsException("Failed to set device information");
		}
	}

	/**
	 * Sets domain/host names to be used to determine which DNS servers to be queried in a split tunnel scenario
	 * 
	 * DNS servers specified by this function get queried only for the specified domain/host names while
	 * the rest of the DNS servers continue to get queried for everything else.
	 *
	 * @param domains A comma separated list of domain names
	 * @param servers A comma separated list of DNS servers
	 * 
	 * @exception F5AppTunnelsException Thrown if the native library can not be initialized
	 */
	public static synchronized void setDnsSplitScope(final String domains, final String servers) throws F5AppTunnelsException {
		
		init();
		
		// The native call returns nothing, so only a failure in init is reported as an error.
		f5SetDnsSplitScopeNative(domains, servers);
	}


	/**
	 * Logout of a session.
	 *
	 * @exception F5AppTunnelsException Thrown if logout associated with the session Id failed.
	 */
	public static synchronized void logout() throws F5AppTunnelsException {

		init();
		
		if (!f5LogoutNative()) {
			throw new F5AppTunnelsException("Logout failed");
		}
	}

	/**
	 * Retrieve current active session.
	 * <p>
	 * Returns the session ID as a String.
	 *
	 * @exception F5AppTunnelsException Thrown if the native library can not be initialized.
	 */
	public static synchronized String getSession() throws F5AppTunnelsException {

		init();
		
		return f5GetSession();
	}

	/**
	 * Set session ID and vpn connectivity parameters.
	 * 
	 * @param url The URL of the AppTunnels to logon to.
	 * @param io_timeout I/O timeout to be used for this session.
	 * @param session The session ID to set.
	 * 
	 * @exception F5AppTunnelsException Thrown if the method fails.
	 */
	public static synchronized void setSession(final String url, final int io_timeout, final String session) throws F5AppTunnelsException {
		
		init();
		
		if (!f5SetSession(url, io_timeout, session)) {
			throw new F5AppTunnelsException("Failed to set session ID");
		}
	}

	/**
	 * Checks whether session associated with URL is valid
	 *
	 * @param url The URL for which session information is being checked.
	 * @param io_timeout I/O timeout associated with session.
	 * @param session - Session ID.
	 *
	 * @return Session state object.
	 *
	 * @exception F5AppTunnelsException Thrown if fails to retrieve the session state.
	 */
	public static synchronized SessionState checkSession(final String url, final int io_timeout, final String session) throws F5AppTunnelsException {
		
		init();
		
		SessionState sessionState = f5CheckSessionNative(url, io_timeout, session);
		if (sessionState == null) {
			throw new F5AppTunnelsException("Failed to validate session");
		}
		return sessionState;
	}

	/**
	 * Enable redireting HTTP requests via pre configured proxies
	 * 
	 * @exception F5AppTunnelsException Thrown if the native library can not be initialized
	 */
	public static synchronized void enableRedirect() throws F5AppTunnelsException {
		
		init();
		
		
		// Redirection changes where names resolve, so cached lookups are dropped after switching.
		// A failure to clear the cache is only logged, not thrown.
		f5StartRedirectingNative();
		
		DNSCacheCleaner.clearCache();
	}
	
	/**
	 * Disable re-directing HTTP requests via pre configured proxies going to origin server instead
	 * 
	 * @exception F5AppTunnelsException Thrown if the native library can not be initialized
	 */
	public static synchronized void disableRedirect() throws F5AppTunnelsException {
		
		init();
		
		f5StopRedirectingNative();
		
		DNSCacheCleaner.clearCache();
	}

	/*
	 * Set the SSL Error listener for certificate validation
	 */
	public static synchronized void setSslErrorListener(SslErrorListener errorListener) {
		// Needs no init, because the listener is kept only on the Java side.
		ServerCertificateVerifier.setVerificationListener(errorListener);
	}
	
	public static synchronized void setIdentityPKCS12(byte[] pkcs12Blob, char[] password) throws F5AppTunnelsException {

		init();
		
		// A null password is passed on as null rather than as an empty string.
		if (!f5SetIdentityPKCS12(pkcs12Blob, (password == null)? null : String.copyValueOf(password))) {
			throw new F5AppTunnelsException("Failed to set client identity");
		}
	}
	
	public static synchronized void setSessionStateListener(SessionStateListener listener) {
		TunnelEventConnector.setSessionStateListener(listener);
	}
	
	public static synchronized void setUserAgent(String agentName) throws F5AppTunnelsException {

		init();
		
		// A null agent name is ignored instead of being passed to native code.
		if (agentName != null) {
			f5SetUserAgent(agentName);
		}
	}
	
	public static synchronized String getVersion() throws F5AppTunnelsException {
		
		init();
		
		return f5GetVersion();
	}
	
	/*
	 * Set the custom SSL certificate verifier
	 */
	public static synchronized void setSslCertificateVerifier(SslCertificateVerifier sslCertificateVerifier) {
		ServerCertificateVerifier.setSslCertificateVerifier(sslCertificateVerifier);
	}
	
	/*
	 * Flag set if native library is initialized
	 */
	private static boolean isInitialized = false;
	
	/*
	 * Initialize native library
	 */
	private static synchronized void init() throws F5AppTunnelsException {
		
		// The flag is set only once f5InitNative succeeds, so a failed initialization is tried
		// again on the next call.
		if (!isInitialized) {
			
			try {
				// load the native library
				System.loadLibrary("f5apptun");
				
				// initialize native library
				if (!f5InitNative())
					throw new F5AppTunnelsException("Failed to initialize native library");
				
				isInitialized = true;
			}
			catch (UnsatisfiedLinkError ule) {
				// A load failure leaves the flag false, so the next call tries loading again.
				throw new F5AppTunnelsException("Failed to load native library", ule);
			}
		}
	}
	
	/*
	 * Native calls
	 */
	
	private static native SessionState f5CheckSessionNative(final String url, final int ioTimeout, final String session);
	private static native boolean f5InitNative();
	private static native boolean f5LogoutNative();
	private static native String f5GetSession();
	private static native boolean f5SetSession(final String url, final int ioTimeout, final String session);
	private static native void f5StartRedirectingNative();
	private static native void f5StopRedirectingNative();
	/**
	 * Returns one of the F5LogonException reason codes; SESSION_NO_ERROR means success.
	 */
	private static native int f5LogonNative(final String url, final int io_timeout, final String userName, final String password);
	private static native void f5SetDnsSplitScopeNative(final String domainNames, final String dnsServers);
	private static native boolean f5SetDeviceInfoNative(final DeviceInfo devInfo);
	
	private static native boolean f5SetIdentityPKCS12(byte[] pkcs12Blob, String password);
	private static native void f5SetUserAgent(String agentName);
	private static native String f5GetVersion();
}

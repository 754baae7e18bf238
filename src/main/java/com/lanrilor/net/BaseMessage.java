/*
 * Base for one HTTP request and its response: subclasses supply the verb, address, preconditions
 * and HMAC body, and this class builds the connection, sends it and classifies the result. Most
 * members only pass an integer id to dispatch, which reduces it modulo a divisor derived from
 * CipherKeyB and runs the matching case, handing unmatched ids to dispatchFallback. The send path
 * in sendRequest sets headers, applies TLS trust, passes through HttpTransport, uploads any body,
 * reads the status and lets responseAction route it to a handler. Status, headers, body, target
 * URL, cancel flag and timestamp-retry state live in fields that the cases share.
 */
package com.lanrilor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.LocaleList;
import android.os.NetworkOnMainThreadException;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.lanrilor.bizlib.rensalia.RensaLiaResult;
import com.lanrilor.solleno.SSLPinningSocketFactory;
import com.lanrilor.solleno.SSLPinningTrustManagerProvider;
import com.lanrilor.solleno.SSLPinningCertificateException;
import com.lanrilor.solleno.TrustSpecs;
import com.lanrilor.solleno.TrustType;
import com.lanrilor.core.LanriLorDate;
import revocation.RevocationChecker;
import com.lanrilor.sdk.AppMetaDataLoader;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKStateManager;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.storage.PreferenceErrorListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import app.certs.ClientKeyManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;

import requestconfig.RequestConfig;
import requestconfig.RequestConfigFactory;

import app.rensalia.RensaLiaVerifier;

import revocation.RevocationTrustManager;

import org.koin.java.KoinJavaComponent;

import stringcodec.CharCursor;
import stringcodec.CharDecoder;
import stringcodec.CipherKeyB;
import stringcodec.CipherKeyC;
import stringcodec.CipherKeyE;
import stringcodec.ClassNameCodecKl;
import stringcodec.ClassNameCodecQl;
import stringcodec.ClassNameCodecWl;
import stringcodec.ConstantTable3;
import stringcodec.ConstantTable4;
import stringcodec.MethodNameCodecYl;

import transport.HttpTransport;
import transport.RequestTypeInfo;
import transport.TransportRequest;

import app.util.PreferenceErrorReporter;

import utils.Logger;

/**
 * This is the base class for all messages
 */
public abstract class BaseMessage implements Serializable {
	private static final String TAG                                          = "BaseMessage";
	private static final int    STREAM_BLOCK_SIZE                            = 512;
	/**
	 * These codes share the 5xx range with server statuses; sendRequest and the body-reading case
	 * store them in mStatusCode when a failure happens on the client, for example 553 for a
	 * SocketTimeoutException and 560 when onPreSend returns false.
	 */
	public static final int     AW_SC_EMPTY_RESPONSE                         = 550;
	public static final int     AW_SC_SERVER_LACK_RESOURCES                  = 551;
	public static final int     AW_SC_SSL_ERROR                              = 552;
	public static final int     AW_SC_TIMEOUT                                = 553;
	public static final int     AW_SC_TIMEOUT_SERVER_POOL                    = 554;
	public static final int     AW_SC_HTTP_CLIENT_IO_EXCEPTION               = 555;
	public static final int     AW_SC_HTTP_CLIENT_PROTOCOL_EXCEPTION         = 556;
	public static final int     AW_SC_CONNECTION_TIMEOUT                     = 557;
	public static final int     AW_SC_RESPONSE_SIGNATURE_CHECK_FAILED        = 558;
	public static final int     AW_SSL_PINNING_ERROR                         = 559;
	public static final int     AW_PRECONDITION_FAILED                       = 560;
	public static final int     AW_SC_HTTP_CLIENT_SECURITY_EXCEPTION         = 561;
	protected static final String INVALID_HMAC_STATUS_CODE                           = "1001";
	/**
	 * Compared case-insensitively with the x-aw-error-message header in the invalid-HMAC case; a
	 * match sends handling straight to the system-time path without the token check.
	 */
	protected static final String INVALID_SYSTEM_TIME_HMAC_MSG                       = "HMACAuthErrorCode - Incorrect Timestamp";
	/**
	 * When saveServerTime runs, this header is preferred and the plain Date header is used only if
	 * this one gives no date.
	 */
	static final           String HEADER_AW_DATE                                = "aw-date";
	protected static final String HEADER_NAME_HMAC_ERROR_MSG                           = "x-aw-error-message";
	static final           String HEADER_NAME_DATE                              = "Date";
	protected static final String HEADER_NAME_X_AW_VERSION                           = "x-aw-version";
	protected static final String HEADER_NAME_HMAC_STATUS                             = "x-aw-status";
	protected static final String HEADER_NAME_ETAG                                   = "Etag";
	protected static final String HEADER_NAME_CONTENT_TYPE                           = "Content-Type";
	protected static final String HEADER_NAME_CONTENT_ENCODING                       = "Content-Encoding";
	protected static final String HEADER_NAME_LOCATION                               = "Location";
	private static final   String GZIP_ENCODING                                       = "gzip";
	/**
	 * Sent as the deviceType request property only on requests whose HMAC header is set and valid.
	 */
	protected static final String HEADER_VALUE_DEVICE_TYPE                           = "5";
	protected static final String HEADER_NAME_DEVICE_TYPE                            = "deviceType";
	protected static final String HEADER_NAME_ACCEPT                                 = "Accept";
	protected static final String HEADER_NAME_CONTENT_LENGTH                         = "Content-Length";
	protected static final String HEADER_NAME_IF_MODIFIED_SINCE                      = "If-Modified-Since";
	protected static final String JSON                                               = "application/json";
	protected static final String HEADER_VALUE_EPOCH_TIMESTAMP                       = "";
	protected static final String HEADER_NAME_IF_NONE_MATCH                          = "If-None-Match";
	protected static final String HEADER_NAME_ACCEPT_LANGUAGE                        = "Accept-Language";
	protected static final String HEADER_NAME_USER_AGENT                             = "User-Agent";

	protected static final String BUNDLE_ID = "bundleId";


	/**
	 * Set through the header-setter case; while null, no HMAC headers are added and an
	 * unauthorized response goes to the TLS client-auth handler instead of HMAC handling.
	 */
	protected BaseHMACHeader mHMACHeader                 = null;
	/**
	 * Replaced with the connection's header map once a valid status is read. Being transient, it
	 * is null rather than the empty map on a deserialized instance, because field initializers do
	 * not run during deserialization.
	 */
	transient      Map<String, List<String>> mResponseHeaders = Collections.emptyMap();
	/**
	 * Holds the HTTP status of the last response or one of the local 55x codes; it stays zero
	 * until a request first records a result.
	 */
	int              mStatusCode   = 0;
	/**
	 * Filled from getServerAddress on the first send and replaced by the redirect case, so the
	 * resend after a redirect goes to the new location.
	 */
	transient          ServerUrl     mServerConn   = null;

	/**
	 * Never null after construction; it is sent as User-Agent only when non-empty.
	 */
	protected String mUserAgent;
	/**
	 * Records 401 and 403 failures with the HMAC and response headers, and the transport info
	 * after each send.
	 */
	private FailureLogger    mFailureLogger        = new FailureLogger();
	/**
	 * Raw body of the last response read for an OK status, or an emptied array when its signature
	 * check failed.
	 */
	private byte[] mResponseBytes;
	/**
	 * Exception caught by sendRequest on the last failed send; nothing in this class clears it, so
	 * a later successful send leaves the old value.
	 */
	private Exception mException;
	/**
	 * Volatile so a cancel raised on another thread is seen by the upload and download loops;
	 * sendRequest clears it in its finally block once a connection was opened.
	 */
	private volatile boolean mCancelRequest = false;
	/**
	 * Held from the acquire case until the release case; transient, so a deserialized message
	 * holds none.
	 */
	private transient PowerManager.WakeLock mWakeLock;
	/**
	 * Server time taken from a failure response by saveServerTime; passed to buildHeaders while
	 * set, and cleared once the single retry returns.
	 */
	protected Date    serverDateOnHmacTimeFailure;
	/**
	 * Set before the single timestamp retry and never set back to false in this class, so each
	 * instance retries at most once.
	 */
	private   boolean retryAttempted        = false;

	/**
	 * Base Constructor
	 *
	 * @param userAgent {@link String}
	 *                  <p/>
	 *                  The user agent sent with the request; null is treated as empty
	 */
	public BaseMessage(String userAgent) {
		mUserAgent = userAgent != null ? userAgent : "";
	}

	private RequestConfig getRequestConfig() {
		return (RequestConfig) dispatch(146465);
	}

	/**
	 * Static entry that answers only when tramp reduces to 77 under the same divisor dispatch uses
	 * and returns null otherwise; sendRequest calls it with the message as args[0] and casts the
	 * result to RequestConfig.
	 */
	public static Object requestConfigOf(int tramp, Object...args) {
		if ((tramp % (CipherKeyB.key()^0xdcca1774)!= 77))
			return null;
		BaseMessage baseMessage;
		baseMessage = (BaseMessage) args[0];
		return baseMessage.getRequestConfig();
	}

	public boolean aquireWakeLock(Context context) {
		return (Boolean)dispatch(371204,  context);
	}

	protected void onDataUpload(long size) {
		dispatch(381702,  size);
	}

	/**
	 * Cancels the message request that is currently in progress.
	 */
	public final void cancelRequest() {
		dispatch(423485 );
	}

	/**
	 * Unchecked cast: the caller's T decides the type, so a mismatch shows up as a
	 * ClassCastException at the call site rather than here.
	 */
	public <T> T getFormattedResponse() {
		return (T) dispatch(371210 );
	}

	public void setHMACHeader(BaseHMACHeader mHMACHeader) {
		dispatch(57574, mHMACHeader);
	}

	public String getCanonicalizedResource() {
		return (String)dispatch(339838 );
	}

	/**
	 * Used as the HTTP verb and as the HMAC request method, and decides whether a body is uploaded
	 * (POST or PUT) or a Content-Type is set without one (DELETE).
	 */
	protected abstract String getRequestMethod();

	/**
	 * Called on the first send when mServerConn is null and used as the ETag cache key; its
	 * toString must be a full parseable URL, or the send ends with status 555.
	 */
	public abstract ServerUrl getServerAddress();

	/**
	 * Used to identify class names based on Message name
	 *
	 * @return {@link String}
	 *         <p/>
	 *         The simple name of the class
	 */
	public String getRequestType() {
		return (String)dispatch(203923 );
	}

	/**
	 * This can be overridden by subnetworks. They should populate custom headers in this map.
	 *
	 * @return map of custom headers to be added to the http request
	 */
	protected Map<String, String> getCustomHttpHeaders() {
		return (Map)dispatch(88897 );
	}

	/**
	 * Returns the content type of the message.
	 *
	 * @return content type (e.g. "application/json")
	 */
	protected String getContentType() {
		return (String)dispatch(439172 );
	}

	protected SSLSocketFactory getSSLSocketFactory(HttpURLConnection connection) {
		return (SSLSocketFactory)dispatch(433959,  connection);
	}

	protected HttpURLConnection getHttpUrlConnection(URL url) throws IOException {
		return (HttpURLConnection)dispatch(88900,  url);
	}

	@Deprecated(since = "Not recommended since 20.4, use getTrustSpecs instead")
	protected TrustType getTrustType() {
		return (TrustType) dispatch(167339 );
	}

	protected TrustSpecs getTrustSpecs() {
		return (TrustSpecs) dispatch(52322 );
	}

	/**
	 * Consulted only while a POST or PUT body is being prepared.
	 */
	protected boolean isChunkedStreamingMode() {
		return (Boolean)dispatch(151667 );
	}

	/**
	 * Sets any additional HTTP parameters
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 *                          Connection to configure
	 */
	protected void setHttpParams(HttpURLConnection httpUrlConnection) {
		dispatch(240556,  httpUrlConnection);
	}

	/**
	 * Sets any ETag information into the HTTP headers
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 *                          Http connection
	 */
	protected void setETagHeader(HttpURLConnection httpUrlConnection) {
		dispatch(183045,  httpUrlConnection);
	}

	/**
	 * Sets the HMAC request headers in the HTTP connection
	 *
	 * @param connection {@link HttpURLConnection}
	 *                   <p/>
	 *                   The connection to add the headers to
	 */
	void addHMACHeadersToRequest(HttpURLConnection connection) {
		dispatch(507131,  connection);
	}

	/**
	 * Sets the HMAC request body in the HTTP connection
	 */
	protected abstract void setHMACRequestBody();

	@Deprecated(since = "Not recommended since 20.4, use getPostDataInput instead")
	protected byte[] getPostData() {
		return (byte[])dispatch(329390 );
	}

	/**
	 * This method can be overridden by subclasses. It allows for the following:
	 *
	 * - directly specify the input stream for postData
	 * - specify a different inputStream from the one returned by {@link #getPostData()}
	 *
	 * @return {@link InputStream}
	 */
	protected InputStream getPostDataInput() {
		return (InputStream)dispatch(308479 );
	}

	/**
	 * Executes before sending the Request
	 *
	 * @return boolean result of pre send steps; the request is only sent when this is true
	 */
	protected abstract boolean onPreSend();

	/**
	 * Executes after sending the Request
	 */
	protected void onPostSend() {
		dispatch(303283 );
	}

	/**
	 * This is invoked when an OK response is received.
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 *                          The HttpURLConnection that has a success response (or other accepted response code)
	 */
	public void handleOKResponse(HttpURLConnection httpUrlConnection) {
		dispatch(224853,  httpUrlConnection);
	}

	/**
	 * Handle forbidden response (403)
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 */
	protected void handleForbiddenResponse(HttpURLConnection httpUrlConnection) {
		dispatch(183025,  httpUrlConnection);
	}

	/**
	 * Handle the unauthorized response (401)
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 *                          The connection with an unauthorized response code
	 */
	protected void handleUnauthorizedResponse(HttpURLConnection httpUrlConnection) {
		dispatch(20965,  httpUrlConnection);
	}

	/**
	 * Handle conflict response (409).
	 * Implementing subclasses should override this method if special handling is required.
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 */
	protected void handleConflictResponse(HttpURLConnection httpUrlConnection) {
		dispatch(287584,  httpUrlConnection);
	}

	/**
	 * Handle Not Modified Response (304)
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 */
	protected void handleNotModifiedResponse(HttpURLConnection httpUrlConnection) {
		dispatch(135975,  httpUrlConnection);
	}

	/**
	 * Handle the redirect response
	 * 1. Gets the new connection
	 * 2. sends the request.
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 */
	protected void handleRedirectResponse(HttpURLConnection httpUrlConnection)
			throws MalformedURLException {
		dispatch(177802,  httpUrlConnection);
	}

	/**
	 * If the response code doesn't match any of the handled ones, then this method is invoked.
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 *                          The HTTP connection that has a unhandled status code
	 */
	protected void handleNotOKResponse(HttpURLConnection httpUrlConnection) {
		dispatch(167344,  httpUrlConnection);
	}

	/**
	 * Performs trust validation on a {@link HttpURLConnection}.
	 *
	 * @param httpUrlConnection {@link HttpURLConnection}
	 *                          <p/>
	 * @throws SSLException Exception during SSL pinning
	 */
	protected void handleTrustValidation(HttpURLConnection httpUrlConnection) throws SSLException {
		dispatch(444432,  httpUrlConnection);
	}

	protected void handleTLSClientAuthFailure(HttpURLConnection httpUrlConnection) {
		dispatch(303275,  httpUrlConnection);
	}

	/** This method is used to handle the response bytes read from the server
	 *
	 * @param responseBytes raw response from the server */
	public void onResponse(final byte[] responseBytes) {
		Object[] args = new Object[1];
		args[0] = responseBytes;
		dispatch(470581, args);
	}

	public String getServerVersion() {
		return (String)dispatch(5268 );
	}

	protected boolean responseAction(HttpURLConnection httpUrlConnection) throws MalformedURLException {
		return (Boolean)dispatch(94167,  httpUrlConnection);
	}

	public void releaseWakeLock() {
		dispatch(135990 );
	}

	public byte[] getServerResponse() {
		return (byte[])dispatch(350314 );
	}

	/**
	 * Can run again on the same instance while an earlier send is still on the stack, since both
	 * the redirect case and the timestamp retry call send from inside response handling.
	 */
	public void send() throws MalformedURLException {
		dispatch(19906 );
	}

	protected ServerUrl getRedirectConnection(String redirectedUrl) {
		return (ServerUrl)dispatch(298025,  redirectedUrl);
	}

	public int getResponseStatusCode() {
		return (Integer)dispatch(465325 );
	}

	/**
	 * Method to get the exception thrown during send() when it fails
	 *
	 * @return an exception thrown when send request fails
	 */
	public Exception getSendRequestThrownException() {
		return (Exception)dispatch(324172 );
	}

	public Proxy getProxy() {
		return (Proxy)dispatch(271884 );
	}

	@Override
	public String toString() {
		return (String)dispatch(349943 );
	}

	public SDKContext getSDKContext() {
		return (SDKContext)dispatch(156874 );
	}

	protected void translateServerResponse(InputStream inputStream) throws IOException {
		dispatch(287610,  inputStream);
	}

	protected String getServerResponseAsString(HttpURLConnection httpUrlConnection) {
		return (String)dispatch(303263,  httpUrlConnection);
	}

	public Map<String, List<String>> getResponseHeaders() {
		return (Map)dispatch(240520 );
	}

	public List<String> getHeaderValue(String key) {
        // Returns the stored list when the key is present and an empty list otherwise, so callers
        // need no null check; the size test only shortcuts the empty map.
        return mResponseHeaders.size() == 0 ? Collections.emptyList() : mResponseHeaders.containsKey(key) ?
                mResponseHeaders.get(key) : Collections.emptyList();
	}

	/**
	 * Returns the SO Timeout value for a given request
	 * Subnetworks should return appropriate values based
	 * on their timeout requirements
	 *
	 * @return timeout value
	 */
	protected int getSoTimeout() {
		return (Integer)dispatch(172565 );
	}

	/**
	 * Returns the Connection Timeout value for a given request
	 * Subnetworks should return appropriate values based
	 * on their timeout requirements
	 *
	 * @return timeout value
	 */
	protected int getConnectionTimeout() {
		return (Integer)dispatch(402575 );
	}

	/**
	 * Passed together with the request type name when the request config is built.
	 */
	protected boolean isDirectBootModeRequest() {
		return (Boolean)dispatch(10512 );
	}

	/**
	 * Returns the device's locales as language tags for the <code>Accept-Language</code> HTTP header.
	 *
	 * @return {@link String} comma separated list of language tags
	 */
	private String getLanguageTags() {
		return (String)dispatch(345128 );
	}

	/**
	 * @return true if the request was already retried after an invalid timestamp failure
	 */
	public final boolean isRetryAttempted() {
		return (Boolean)dispatch(517629 );
	}

	/**
	 * Checks for invalid token or timestamp.
	 * If invalid timestamp, the request is retried once with the server time, otherwise the state is set to
	 * INVALID_SYSTEM_TIME. If invalid token, the state is set to REFRESH_HMAC.
	 *
	 * @param httpUrlConnection HttpURLConnection for the current request
	 */
	protected void handleInvalidHMAC(HttpURLConnection httpUrlConnection) {
		dispatch(193482,  httpUrlConnection);
	}

	/**
	 * Retries the request once if the server time could be saved, otherwise marks the SDK state as
	 * INVALID_SYSTEM_TIME.
	 *
	 * @param httpUrlConnection connection of the failed request
	 * @param stateManager      for the current SDK state
	 */
	private void handleInvalidSystemTime(HttpURLConnection httpUrlConnection, SDKStateManager stateManager) {
		dispatch(282394,  httpUrlConnection,  stateManager);
	}

	/** Saves the server time from the response date headers together with the boot elapsed time.
	 *
	 * @return true if a server date was found in the response. */
	boolean saveServerTime(HttpURLConnection connection) {
		return (Boolean)dispatch(209184,  connection);
	}

	/**
	 * Apply the SocketFactory and HostnameVerifier to the https connection object.
	 *
	 * @param connection  {@link HttpURLConnection}
	 * @param sslSocketFactory {@link SSLSocketFactory}
	 * @param hostnameVerifier {@link HostnameVerifier}
	 */
	private void applySslSocketFactory(HttpURLConnection connection, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
		dispatch(334675,  connection,  sslSocketFactory,  hostnameVerifier);
	}

	public TrustManager getPinningTrustManager(HttpURLConnection connection, SDKContext sdkContext, String hostName) {
		return (TrustManager)dispatch(214373,  connection,  sdkContext,  hostName);
	}

	boolean shouldWrapWithRevocationCheckTrustManager(RevocationChecker revocationChecker) {
		return (Boolean)dispatch(156909,  revocationChecker);
	}

	/**
	 * When true, the socket factory is built with the platform's default trust instead of a
	 * pinning trust manager.
	 */
	public boolean isCertificatePinningDisabled() {
		return (Boolean)dispatch(418294 );
	}

	/**
	 * Stores the ETag of the response for the server address.
	 */
	private void saveEtag(HttpURLConnection connection) {
		dispatch(79,  connection);
	}

	/**
	 * Lets any caller run any dispatch case by id, without the typed wrappers and their casts.
	 */
	public Object invoke(int selector, Object... args) {
		return dispatch(selector, args);
	}

	/**
	 * Routes a call id to its implementation; ids not handled here go to {@link #dispatchFallback}.
	 */
	private Object dispatch(int trampolineHelperId,  Object...args){
		try {
			// The same key-derived divisor is applied here, in dispatchFallback and in
			// requestConfigOf, so changing it re-routes every id.
			int caseId = trampolineHelperId % (CipherKeyB.key() ^ 0xdcca1774);
			switch (caseId) {
				// Revocation wrapping applies only to leaf-pin or system trust specs with a
				// non-null checker for which isModeEnabled(1) is true; getTrustSpecs is called up
				// to twice, so an override must answer the same each time.
				case 69: {
					RevocationChecker revocationChecker = (RevocationChecker) args[0];
					return (getTrustSpecs() == TrustSpecs.LeafPinSpecs.INSTANCE || getTrustSpecs() == TrustSpecs.SystemTrustSpecs.INSTANCE)
							&& revocationChecker != null && revocationChecker.isModeEnabled(1);
				}
				// Reads the body in 512-byte blocks; a cancel seen between blocks returns at once,
				// leaving mResponseBytes unchanged and onResponse uncalled.
				case 70: {
					InputStream inputStream = (InputStream) args[0];
					int bytesRead;
					byte[] receiveArray = new byte[512];
					ByteArrayOutputStream response = new ByteArrayOutputStream(512);
					while ((bytesRead = inputStream.read(receiveArray)) != -1) {
						if (mCancelRequest) {
							return null;
						}
						response.write(receiveArray, 0, bytesRead);
					}
					response.flush();
					mResponseBytes = response.toByteArray();
					// The verifier gets the bytes, the response headers and the host, port and
					// path of mServerConn, so mServerConn must be set; any result other than
					// SUCCESS clears the body, sets 558 and skips onResponse.
					RensaLiaVerifier verifier = KoinJavaComponent.get(RensaLiaVerifier.class);
					if (verifier.verify(mResponseBytes, mResponseHeaders, mServerConn.getHost(), mServerConn.getPort(),
							mServerConn.getPath(), this) != RensaLiaResult.SUCCESS) {
						Logger.logDebug(TAG, "Setting response to empty.");
						mResponseBytes = "".getBytes();
						mStatusCode = AW_SC_RESPONSE_SIGNATURE_CHECK_FAILED;
						return null;
					}
					onResponse(mResponseBytes);
					return null;
				}
				// Returns the runtime simple class name, so each subclass reports its own name;
				// for example a subclass named EnrollMessage gives EnrollMessage.
				case 4895:
					return getClass().getSimpleName();
				// Caches a non-empty ETag from the response under the full server address, the
				// same key from which the If-None-Match and HMAC cases read it back.
				case 79: {
					String eTagValue = ((HttpURLConnection) args[0]).getHeaderField(HEADER_NAME_ETAG);
					if (!TextUtils.isEmpty(eTagValue)) {
						ETagCache.INSTANCE.saveETag(getServerAddress().toString(), eTagValue);
					}
					return null;
				}
				// Comma-separated language tags of the default locale list, such as en-US,fr-FR.
				case 80:
					return LocaleList.getDefault().toLanguageTags();
				// Builds the request config from the request type name and the direct-boot flag.
				case 81:
					return RequestConfigFactory.create(new RequestTypeInfo(getRequestType()), isDirectBootModeRequest());
				// saveServerTime runs first in every case, clearing and rewriting the stored
				// server time; a retry follows only when a date was found and no retry has been
				// made on this instance.
				case 82: {
					HttpURLConnection connection = (HttpURLConnection) args[0];
					SDKStateManager stateManager = (SDKStateManager) args[1];
					boolean serverTimeSaved = saveServerTime(connection);
					Logger.logVerbose(TAG, "Retry if server time is saved: " + serverTimeSaved);
					if (!retryAttempted && serverTimeSaved) {
						try {
							// The flag is set before send so that a timestamp failure inside the
							// retry falls through to INVALID_SYSTEM_TIME instead of retrying
							// again.
							retryAttempted = true;
							send();
							// Cleared after the retry returns normally, so later requests from
							// this instance build HMAC headers without the saved server date.
							serverDateOnHmacTimeFailure = null;
						} catch (MalformedURLException e) {
							Logger.logInfo(TAG, "Exception " + e);
						}
						// After a retry the running state is left unchanged, whatever the retry's
						// own outcome.
						return null;
					}
					stateManager.updateSdkRunningState(SDKRunningState.INVALID_SYSTEM_TIME);
					return null;
				}
				// The cast needs an HTTPS connection; sendRequest calls trust validation only for
				// secure server URLs. A null factory keeps the connection's own, while the
				// verifier is always replaced.
				case 83: {
					HttpsURLConnection httpsConnection = (HttpsURLConnection) args[0];
					SSLSocketFactory sslSocketFactory = (SSLSocketFactory) args[1];
					HostnameVerifier hostnameVerifier = (HostnameVerifier) args[2];
					if (sslSocketFactory != null) {
						httpsConnection.setSSLSocketFactory(sslSocketFactory);
					}
					httpsConnection.setHostnameVerifier(hostnameVerifier);
					return null;
				}
				default:
					// Passes the id already reduced by the divisor.
					return dispatchFallback(caseId, args);
			}
		} catch (Throwable throwable) {
			// Any Throwable, checked ones included, leaves through rethrow unchanged, so callers
			// of the typed wrappers see the original exception type.
			throw rethrow(throwable);
		}
	}

	private Object dispatchFallback(int trampolineHelperId,  Object...args){
		try {
			switch (trampolineHelperId % (CipherKeyB.key() ^ 0xdcca1774)) {
				// Applies connect and read timeouts from the two timeout getters, in milliseconds
				// as URLConnection expects; each getter runs twice, once for the log line.
				case 68: {
					URLConnection con = (HttpURLConnection) args[0];
					Logger.logTrace("Setting Timeout Values, Connection:" + this.getConnectionTimeout() + ", SO Timeout:" + this.getSoTimeout());
					con.setConnectTimeout(this.getConnectionTimeout());
					con.setReadTimeout(this.getSoTimeout());
					return null;
				}
				// Runs the whole request on the calling thread.
				case 4222:
					return sendRequest();
				// HMAC headers are added only when a header is set and isValid returns true;
				// otherwise the request goes out without them.
				case 15: {
					URLConnection httpUrlConnection = (HttpURLConnection) args[0];
					BaseHMACHeader hmacHeader = this.mHMACHeader;
					if (hmacHeader != null && hmacHeader.isValid()) {
						// A cached non-empty ETag for this address is copied into the header's
						// ifNoneMatch field before its headers are built.
						String eTagValue = ETagCache.INSTANCE.getValidETag(getServerAddress().toString());
						if (!TextUtils.isEmpty(eTagValue)) {
							this.mHMACHeader.ifNoneMatch = eTagValue;
						}

						// Method, body and canonical path are set on the header object, in this
						// order, before buildHeaders is called below.
						this.mHMACHeader.setRequestMethod(getRequestMethod());
						this.setHMACRequestBody();
						this.mHMACHeader.setPath(this.getCanonicalizedResource());
						httpUrlConnection.setRequestProperty(HEADER_NAME_DEVICE_TYPE, HEADER_VALUE_DEVICE_TYPE);
						if (serverDateOnHmacTimeFailure != null) {
							Logger.logVerbose(TAG, "Create request with in memory server date fetched on first Hmac Failure: " + serverDateOnHmacTimeFailure);
						}

						// buildHeaders receives the server date saved on a timestamp failure, or
						// null on a normal request; each returned entry overwrites any same-named
						// property already on the connection.
						for (Map.Entry<String,String> headerEntry : ((Set<Map.Entry<String,String>>)this.mHMACHeader.buildHeaders(serverDateOnHmacTimeFailure).entrySet())) {
							httpUrlConnection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
						}
					}
					return null;
				}
				// Resolves a class and a method by name from code-point sequences shifted by
				// key-derived offsets, invokes that method on the context with a decoded string
				// argument, and casts the result to PowerManager.
				case 16: {
					Context context = (Context) args[0];
					String serviceName = ClassNameCodecWl.decode("", (short) (CipherKeyC.key() ^ 0x4024));
					short classShift = (short) (CipherKeyE.key() ^ 0xffffd95e);
					short classOffset = (short) (CipherKeyE.key() ^ 0xffffce4e);
					int[] classNameChars = new int[23];
					CharCursor classCursor = new CharCursor("");
					int classLength = 0;
					while (classCursor.hasNext()) {
						int codePoint = classCursor.next();
						CharDecoder decoder = CharDecoder.forCodePoint(codePoint);
						// The shift grows by one for each position, so the same input code point
						// decodes differently at different indices.
						classNameChars[classLength] = decoder.fromValue(decoder.toValue(codePoint) - (classShift + classLength) + classOffset);
						classLength++;
					}
					Class<?> contextClass = Class.forName(new String(classNameChars, 0, classLength));
					Class[] parameterTypes = {Class.forName(ClassNameCodecKl.decode("", (short) (CipherKeyB.key() ^ 0x3b79)))};
					Object[] invokeArgs = {serviceName};
					short methodShift = (short) (ConstantTable3.key() ^ 0xffff9045);
					int[] methodNameChars = new int[16];
					CharCursor methodCursor = new CharCursor("");
					int methodLength = 0;
					while (methodCursor.hasNext()) {
						int codePoint = methodCursor.next();
						CharDecoder decoder = CharDecoder.forCodePoint(codePoint);
						methodNameChars[methodLength] = decoder.fromValue(methodShift + methodLength + decoder.toValue(codePoint));
						methodLength++;
					}
					Method method = contextClass.getMethod(new String(methodNameChars, 0, methodLength), parameterTypes);
					Object powerManager;
					// An exception thrown by the invoked method is unwrapped from
					// InvocationTargetException and rethrown, so the caller sees it directly.
					try {
						method.setAccessible(true);
						powerManager = method.invoke(context, invokeArgs);
					} catch (InvocationTargetException itex) {
						throw itex.getCause();
					}

					// A partial wake lock keeps the CPU running while the screen may turn off;
					// acquire without a timeout holds it until the release case runs, so each
					// successful acquire needs a matching release.
					PowerManager.WakeLock wakeLock = ((PowerManager) powerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							ClassNameCodecQl.decode("", (short) (ConstantTable4.key() ^ 0xffffc626), (short) (ConstantTable4.key() ^ 0xffffce4e)));
					mWakeLock = wakeLock;

					if (wakeLock != null) {
						wakeLock.acquire();
						return true;
					} else {
						Logger.logError(MethodNameCodecYl.decode("", (short) (ConstantTable4.key() ^ 0xfffff81a)));
					}

					return false;
				}
				// Only raises the flag; the upload and download loops and sendRequest notice it
				// and stop early.
				case 17:
					Logger.logVerbose(TAG, "Cancelling the current network request");
					mCancelRequest = true;
					return null;
				case 18:
					return getServerAddress().toString().toLowerCase().split("\\?")[0];
				// 60000 ms, which is one minute as a URLConnection timeout.
				case 19:
					return 60000;
				case 20:
					return "";
				// No custom headers by default; an override may also return null, because
				// sendRequest skips a null map.
				case 21:
					return Collections.emptyMap();
				// Opens through the configured proxy when there is one, otherwise with the
				// platform's default proxy selection.
				case 24: {
					URL url = (URL) args[0];
					Proxy proxy = getProxy();
					if (proxy != null) {
						return (HttpURLConnection) url.openConnection(proxy);
					} else {
						return (HttpURLConnection) url.openConnection();
					}
				}
				// Builds the pinning trust manager from the host name and the current trust specs.
				case 25: {
					SDKContext sdkContext = (SDKContext) args[1];
					String host = (String) args[2];
					return SSLPinningTrustManagerProvider.instance.createTrustManager(host, getTrustSpecs());
				}
				// Empty body by default.
				case 26:
					return new byte[0];
				// The default body stream wraps getPostData; a null array from an override throws
				// NullPointerException here.
				case 27:
					return new ByteArrayInputStream(this.getPostData());
				// Returns the NetworkInfo of the active network, looked up through the context
				// held by SDKContextHolder.
				case 28: {
					ConnectivityManager connectivityManager = (ConnectivityManager) SDKContextHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					return connectivityManager.getNetworkInfo(connectivityManager.getActiveNetwork());
				}
				// Parses the given string into a ServerUrl for the redirect target.
				case 29:
					return ServerUrl.parse((String) args[0], false);
				case 31:
					return "";
				case 32:
					return this.mResponseHeaders;
				case 33:
					return this.mStatusCode;
				case 34:
					return SDKContextHolder.getInstance();
				// Client key managers for the host are supplied in both branches; with pinning
				// disabled the trust managers are null, so SSLContext falls back to the platform
				// default trust.
				case 35: {
					HttpURLConnection urlConnection = (HttpURLConnection) args[0];
					String address = urlConnection.getURL().getHost();
					try {
						KeyManager[] keyManagers = ClientKeyManagerFactory.getInstance().getKeyManagers(address, getSDKContext(), true);

						SSLContext sslContext = SSLContext.getInstance("TLS");

						if (isCertificatePinningDisabled()) {
							sslContext.init(keyManagers, null, null);
						} else {
							// The pinning trust manager may be wrapped in a revocation check; if
							// the result is null, init receives null and the default trust
							// applies.
							TrustManager trustManager = getPinningTrustManager(urlConnection, this.getSDKContext(), address);

							RevocationChecker revocationChecker = this.getSDKContext().getRevocationChecker();
							TrustManager revocationTrustManager;

							if (shouldWrapWithRevocationCheckTrustManager(revocationChecker)) {
								revocationTrustManager = new RevocationTrustManager(revocationChecker, trustManager);
							} else {
								revocationTrustManager = trustManager;
							}

							sslContext.init(keyManagers, revocationTrustManager != null ? new TrustManager[] {revocationTrustManager} : null, null);

							//to check if trustmanager is an instance of pinned SSLSocketfactory
							if (trustManager instanceof SSLPinningSocketFactory.HandshakeListener) {
								// When the trust manager is also a HandshakeListener, the plain
								// socket factory is wrapped in SSLPinningSocketFactory with it as
								// the listener.
								return new SSLPinningSocketFactory(sslContext.getSocketFactory(), (SSLPinningSocketFactory.HandshakeListener) trustManager);
							}
						}
						return sslContext.getSocketFactory();
					} catch (Exception e) {
						Logger.logError(TAG, "Could not create SSL Socket Factory", e);
						// Fails the request rather than let it go out with the default trust.
						throw new SSLException("Could not create SSL Socket Factory", e);
					}
				}
				case 36:
					return this.mException;
				case 38:
					return this.mResponseBytes;
				// Reads the error stream for statuses of 400 and up and the input stream
				// otherwise; it returns null when that stream is null or reading fails, and
				// decodes bytes with the platform default charset.
				case 39: {
					InputStream inputStream = null;
					HttpURLConnection httpUrlConnection = (HttpURLConnection) args[0];
					String responseString = null;
					try {
						inputStream = mStatusCode >= 400 ? httpUrlConnection.getErrorStream() : httpUrlConnection.getInputStream();

						if (inputStream != null) {
							int bytesRead;
							byte[] receiveArray = new byte[512];

							ByteArrayOutputStream response = new ByteArrayOutputStream(512);

							while ((bytesRead = inputStream.read(receiveArray)) != -1) {
								response.write(receiveArray, 0, bytesRead);
							}

							response.flush();

							responseString = response.toString();
						}
					} catch (IOException e) {
						Logger.logException("Exception while reading response", e);
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException e) {
							Logger.logException("Error in closing the input stream.", e);
						}
					}

					return responseString;
				}
				// First x-aw-version value, or an empty string when the response had none.
				case 40: {
					List<String> version = getHeaderValue(HEADER_NAME_X_AW_VERSION);
					if (!version.isEmpty()) {
						return version.get(0);
					}

					return "";
				}
				case 41:
					return 60000;
				// Maps the legacy TrustType to TrustSpecs; PINNED_HOST_KEYS and any other value
				// fall to leaf pinning, and a null TrustType throws NullPointerException at the
				// switch.
				case 42:
					switch (getTrustType()) {
						case TRUST_WITH_AW_ROOT:
							return TrustSpecs.AwTrustRootSpecs.INSTANCE;
						case AUTO_DISCOVERY:
							return TrustSpecs.PinnedKeyStoreSpecs.INSTANCE;
						case DEFAULT:
							return TrustSpecs.SystemTrustSpecs.INSTANCE;
						default:
							return TrustSpecs.LeafPinSpecs.INSTANCE;
					}
				// PINNED_HOST_KEYS maps to LeafPinSpecs in the switch above.
				case 43:
					return TrustType.PINNED_HOST_KEYS;
				case 44:
					Logger.logWarning("Http Conflict Status");
					return null;
				// A set HMAC header routes to invalid-HMAC handling, otherwise to the TLS
				// client-auth handler.
				case 45: {
					HttpURLConnection httpUrlConnection = (HttpURLConnection) args[0];
					if (mHMACHeader != null) {
						handleInvalidHMAC(httpUrlConnection);
					} else {
						handleTLSClientAuthFailure(httpUrlConnection);
					}
					return null;
				}
				// A missing or different error message leads to the token check: when the HMAC
				// date is null or isWithinClockSkew is false against the server date, REFRESH_HMAC
				// is set unless the state is USER_LOGIN or the header is not ready, and handling
				// ends. An incorrect-timestamp message, or a date for which isWithinClockSkew is
				// true, goes to handleInvalidSystemTime.
				case 46: {
					HttpURLConnection conn = (HttpURLConnection) args[0];
					Logger.logVerbose(TAG, "handleInvalidHMAC invalid HMAC");
					final SDKStateManager stateManager = SDKContextHolder.getInstance().getStateManager();
					String hmacErrorMessage = conn.getHeaderField(HEADER_NAME_HMAC_ERROR_MSG);
					if (TextUtils.isEmpty(hmacErrorMessage) || !INVALID_SYSTEM_TIME_HMAC_MSG.equalsIgnoreCase(hmacErrorMessage)) {
						// Needs mHMACHeader to be non-null.
						LanriLorDate hmacDate = this.mHMACHeader.date;
						if (hmacDate == null || !HttpDateHeadersKt.isWithinClockSkew(hmacDate, HttpDateHeadersKt.getServerDate(conn))) {
							if (stateManager.getSdkRunningState() != SDKRunningState.USER_LOGIN && this.mHMACHeader.isReady()) {
								Logger.logVerbose(TAG, "handleInvalidHMAC update state to REFRESH_HMAC");
								stateManager.updateSdkRunningState(SDKRunningState.REFRESH_HMAC);
							}
							return null;
						}
					}
					Logger.logVerbose(TAG, "handleInvalidHMAC update state to INVALID_SYSTEM_TIME");
					handleInvalidSystemTime(conn, stateManager);
					return null;
				}
				case 47:
					return null;
				// Logs the status and the body, which is read through getServerResponseAsString,
				// and changes no state.
				case 48: {
					HttpURLConnection urlConnection = (HttpURLConnection) args[0];
					Logger.logInfo(TAG, "Http Default Status");
					Logger.logInfo(TAG, this + ": Response code:" + mStatusCode);
					String response = getServerResponseAsString(urlConnection);

					if (response != null) {
						Logger.logInfo(TAG, this + "Server Response: " + response);
					}
					return null;
				}
				// Unzips when Content-Encoding is gzip, hands the stream to
				// translateServerResponse, and saves the ETag only if that finished without
				// IOException; the stream is closed in all cases.
				case 49: {
					HttpURLConnection httpConnection = (HttpURLConnection) args[0];
					Logger.logDebug(TAG, "Http OK Status");
					InputStream inputStream = null;
					try {
						inputStream = httpConnection.getInputStream();
						String contentEncoding = httpConnection.getHeaderField(HEADER_NAME_CONTENT_ENCODING);
						if (contentEncoding != null && contentEncoding.equalsIgnoreCase(GZIP_ENCODING)) {
							inputStream = new GZIPInputStream(inputStream);
						}

						translateServerResponse(inputStream);

						saveEtag(httpConnection);
					} catch (IOException e) {
						Logger.logException("Exception while handling OK connection ", e);
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								Logger.logException("Error in closing the input stream.", e);
							}
						}
					}
					return null;
				}
				case 50: {
					HttpURLConnection httpUrlConn = (HttpURLConnection) args[0];
					String location = httpUrlConn.getHeaderField(HEADER_NAME_LOCATION);

					if (location == null) {
						return null;
					}
					if (!location.startsWith("http") && !location.startsWith("https")) {
						location = mServerConn.getBaseUrl() + location;
					}

					mServerConn = getRedirectConnection(location);
					send();
					return null;
				}
				case 51: {
					HttpURLConnection httpUrlConn = (HttpURLConnection) args[0];
					String message = "request to " + httpUrlConn.getURL().getHost() + " failed due to TLS client authentication failure";
					Logger.logVerbose(TAG, message);
					return null;
				}
				// Pairs the message's socket factory with the platform default hostname verifier.
				case 52: {
					HttpURLConnection urlConnection = (HttpURLConnection) args[0];
					applySslSocketFactory(urlConnection, getSSLSocketFactory(urlConnection), HttpsURLConnection.getDefaultHostnameVerifier());
					return null;
				}
				case 53:
					Logger.logInfo(TAG, "Http UnAuthorised Status");
					return null;
				// Pinning counts as disabled only when the app meta-data flag is true; a missing
				// flag reads as false.
				case 54:
					return AppMetaDataLoader.getAppMetaData(SDKContextHolder.getInstance().getContext()).getBoolean("com.lanrilor.solleno.disabled", false);
				case 55:
					return false;
				case 56:
					return false;
				case 57:
					return retryAttempted;
				case 58:
					return null;
				case 59:
					return null;
				case 61:
					return null;
				// Does nothing when no lock was created.
				case 62: {
					PowerManager.WakeLock wakeLock = this.mWakeLock;
					if (wakeLock != null) {
						wakeLock.release();
					}
					return null;
				}
				// Decides success from mStatusCode, which sendRequest sets before calling this:
				// 200, 201, 202, 204, 206, 304 and 301, 302, 303 return true, while 401, 403, 409
				// and any other status return false.
				case 63: {
					final HttpURLConnection httpUrlConnection = (HttpURLConnection) args[0];
					Logger.logTrace("Response code is: " + mStatusCode);

					// Only responses handled as success return true
					boolean result = false;
					switch (mStatusCode) {
						case HttpURLConnection.HTTP_OK:
						case HttpURLConnection.HTTP_NO_CONTENT:
						case HttpURLConnection.HTTP_PARTIAL:
						case HttpURLConnection.HTTP_CREATED:
						case HttpURLConnection.HTTP_ACCEPTED:
							handleOKResponse(httpUrlConnection);
							result = true;
							break;

						// 401 and 403 are logged with the HMAC header and response headers before
						// their handlers run.
						case HttpURLConnection.HTTP_UNAUTHORIZED:
							mFailureLogger.logFailure(httpUrlConnection, mHMACHeader, mResponseHeaders);
							handleUnauthorizedResponse(httpUrlConnection);
							break;

						case HttpURLConnection.HTTP_NOT_MODIFIED:
							handleNotModifiedResponse(httpUrlConnection);
							result = true;
							break;

						case HttpURLConnection.HTTP_FORBIDDEN:
							mFailureLogger.logFailure(httpUrlConnection, mHMACHeader, mResponseHeaders);
							handleForbiddenResponse(httpUrlConnection);
							break;

						// Redirects count as success here; the outcome of the resend is in the
						// fields, not in this return value.
						case HttpURLConnection.HTTP_MOVED_PERM:
						case HttpURLConnection.HTTP_MOVED_TEMP:
						case HttpURLConnection.HTTP_SEE_OTHER:
							handleRedirectResponse(httpUrlConnection);
							result = true;
							break;
						case HttpURLConnection.HTTP_CONFLICT:
							handleConflictResponse(httpUrlConnection);
							break;
						default:
							handleNotOKResponse(httpUrlConnection);
							break;
					}

					return result;
				}
				// Stored server times are removed first so that only a value from this response
				// remains; aw-date wins over Date, and whichever is found is stored together with
				// the current elapsedRealtime in the same editor.
				case 64: {
					HttpURLConnection httpUrlConn = (HttpURLConnection) args[0];
					Context context = KoinJavaComponent.get(Context.class);
					SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					prefsEditor.remove("aw_date_server_time");
					prefsEditor.remove("date_server_time");
					prefsEditor.remove("boot_elapsed_time_0");
					prefsEditor.apply();

					// Needs mHMACHeader and its date to be non-null; the HMAC and device times
					// below feed only the log and report text.
					final Date hmacTime = mHMACHeader.date.getDate();
					String hmacTimeUTC = new LanriLorDate(hmacTime).formatDate();
					Date deviceHmacDate = new Date();
					String deviceHmacUTC = new LanriLorDate(deviceHmacDate).formatDate();
					String hmacFailureTime = "HMAC UTC time=" + hmacTimeUTC + " HMAC time=" + hmacTime;
					String deviceDelay = "device UTC time=" + deviceHmacUTC + " device time=" + deviceHmacDate;

					String awDate = httpUrlConn.getHeaderField(HEADER_AW_DATE);
					Date awServerDate = HttpDateHeadersKt.getAwDate(httpUrlConn);
					// Set from each parsed header in turn, so it ends as the aw-date value, the
					// Date value, or null when neither parses.
					serverDateOnHmacTimeFailure = awServerDate;
					if (awServerDate == null) {
						String serverDateHeader = httpUrlConn.getHeaderField(HEADER_NAME_DATE);
						Date serverDate = HttpDateHeadersKt.getDateHeader(httpUrlConn);
						serverDateOnHmacTimeFailure = serverDate;
						if (serverDate != null) {
							prefsEditor.putLong("date_server_time", serverDate.getTime());
							Logger.logVerbose(TAG, "Server date present: " + serverDateHeader + " " + deviceDelay);
							String message = "Server date present in " + this.getClass().getSimpleName()
									+ ". The value of server date is: " + serverDateHeader + " " + hmacFailureTime + " " + deviceDelay;
							PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.VALID_RETRY_DATE_HEADER, new String[] {message});
						} else {
							Logger.logVerbose(TAG, "Server aw-date and date not present. Server aw-date is: " + awDate + "and Server date is: " + serverDateHeader + " " + deviceDelay);
							String message = "Server aw-date and date not present in " + this.getClass().getSimpleName()
									+ ". Server aw-date is: " + awDate + " Server date is: " + serverDateHeader + " " + hmacFailureTime + " " + deviceDelay;
							PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.INVALID_RETRY_DATE_HEADER, new String[] {message});
						}
					} else {
						prefsEditor.putLong("aw_date_server_time", awServerDate.getTime());
						Logger.logVerbose(TAG, "Server aw-date present: " + awDate + " " + deviceDelay);
						String message = "Server aw-date present in " + this.getClass().getSimpleName()
								+ ". The value of server aw-date is: " + awDate + " " + hmacFailureTime + " " + deviceDelay;
						PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.VALID_RETRY_DATE_HEADER, new String[] {message});
					}

					// elapsedRealtime counts from boot and is not moved by wall-clock changes,
					// which is why it is recorded beside the server time.
					long elapsedTime = SystemClock.elapsedRealtime();
					prefsEditor.putLong("boot_elapsed_time_0", elapsedTime);
					prefsEditor.apply();
					Logger.logVerbose(TAG, "server time saved in preference after first timestamp failure : " + serverDateOnHmacTimeFailure);
					Logger.logVerbose(TAG, "boot elapsed time saved in preference after first timestamp failure : " + elapsedTime);
					// True when either header gave a date; the caller retries only then.
					return serverDateOnHmacTimeFailure != null;
				}
				// Adds If-None-Match from the ETag cache when a valid non-empty tag exists for
				// this address.
				case 65: {
					URLConnection urlConnection = (HttpURLConnection) args[0];
					String eTagValue = ETagCache.INSTANCE.getValidETag(getServerAddress().toString());
					if (!TextUtils.isEmpty(eTagValue)) {
						urlConnection.setRequestProperty(HEADER_NAME_IF_NONE_MATCH, eTagValue);
					}
					return null;
				}
				case 66:
					this.mHMACHeader = (BaseHMACHeader) args[0];
					return null;
				// Unknown ids do nothing and return null, so a wrapper that unboxes to boolean or
				// int would then throw NullPointerException.
				default:
					return null;
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Runs one request on the calling thread and records the outcome in the fields instead of
	 * returning it; every path returns null.
	 */
	private Object sendRequest() {
		if (onPreSend()) {
			// Kept when already set, so a redirect target stored earlier survives into the resend.
			if (mServerConn == null) {
				mServerConn = getServerAddress();
			}

			Logger.logVerbose(TAG, "Sending " + this + "" + mServerConn.toString());

			InputStream inputStream = null;
			OutputStream outputStream = null;
			HttpURLConnection httpUrlConnection = null;

			// The specific IOException subclasses below must stay ahead of the IOException catch,
			// since Java rejects a subclass catch after its superclass and they would lose their
			// own codes.
			try {
				// creates a connection object with given url
				httpUrlConnection = this.getHttpUrlConnection(new URL(mServerConn.toString()));

				// Headers go on in this order, so a later step overwrites an earlier one of the
				// same name: user agent, language, custom headers, then setETagHeader,
				// addHMACHeadersToRequest and setHttpParams.
				if (mUserAgent.length() > 0) {
					httpUrlConnection.setRequestProperty(HEADER_NAME_USER_AGENT, mUserAgent);
				}

				String languageTags = getLanguageTags();
				if (!TextUtils.isEmpty(languageTags)) {
					Logger.logDebug(TAG, "Current language is " + languageTags);
					httpUrlConnection.setRequestProperty(HEADER_NAME_ACCEPT_LANGUAGE, languageTags);
				}

				Map<String, String> customHttpHeaders = getCustomHttpHeaders();
				if (customHttpHeaders != null) {
					for (Map.Entry<String,String> entry : customHttpHeaders.entrySet()) {
						httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}

				setETagHeader(httpUrlConnection);
				// Add the http headers related to hmac if
				// hmac is enabled in this request
				addHMACHeadersToRequest(httpUrlConnection);

				setHttpParams(httpUrlConnection);

				httpUrlConnection.setDoInput(true);
				httpUrlConnection.setRequestMethod(this.getRequestMethod());

				// Trust validation runs only for secure server URLs and before any body is sent; a
				// failure building the socket factory reaches the SSLException catch and gives
				// 552.
				if (mServerConn.isSecure()) {
					handleTrustValidation(httpUrlConnection);
				}

				// DELETE gets a Content-Type without a body; POST and PUT set theirs below.
				if ("DELETE".equals(this.getRequestMethod())) {
					httpUrlConnection.setRequestProperty(HEADER_NAME_CONTENT_TYPE, this.getContentType());
				}

				final HttpTransport httpTransport = KoinJavaComponent.get(HttpTransport.class);
				BaseMessage message = this;
				// The transport request is built from the config that requestConfigOf returns for
				// this message.
				TransportRequest request = new TransportRequest((RequestConfig) requestConfigOf(57585, message));
				httpTransport.send(httpUrlConnection, request);
				mFailureLogger.logTransport(request.getInfo(), httpUrlConnection);

				// Only POST and PUT upload a body; a chunk length of 0 makes HttpURLConnection use
				// its default chunk size.
				if ("POST".equals(this.getRequestMethod()) || "PUT".equals(this.getRequestMethod())) {
					if (isChunkedStreamingMode()) {
						httpUrlConnection.setChunkedStreamingMode(0);
					}
					httpUrlConnection.setDoOutput(true);
					httpUrlConnection.setRequestProperty(HEADER_NAME_CONTENT_TYPE, this.getContentType());

					// getPostDataInput must not return null, or the read below throws
					// NullPointerException, which none of the catches handle.
					inputStream = this.getPostDataInput();
					outputStream = httpUrlConnection.getOutputStream();

					byte[] sendBytes = new byte[512];
					int readSize;
					long bytesSent = 0;
					// Copies in 512-byte blocks and reports the running total after each one, so a
					// 1300-byte body reports 512, 1024 and 1300; a cancel stops the copy and skips
					// the flush.
					while (!mCancelRequest && (readSize = inputStream.read(sendBytes)) != -1) {
						outputStream.write(sendBytes, 0, readSize);
						bytesSent += readSize;
						onDataUpload(bytesSent);
					}
					if (!mCancelRequest) {
						outputStream.flush();
					}
				}

				// A cancelled request returns before any status is read, leaving mStatusCode as it
				// was.
				if (mCancelRequest) {
					return null;
				}

				// sends the request and returns the status code of the server response
				int statusCode = httpUrlConnection.getResponseCode();

				if (statusCode != -1) {
					this.mStatusCode = statusCode;
					Logger.logVerbose(TAG, "Response code for " + mServerConn.toString() + " " + mStatusCode);
					// Headers are stored and passed to the transport before responseAction,
					// because the handlers and the signature check read mResponseHeaders.
					mResponseHeaders = httpUrlConnection.getHeaderFields();
					httpTransport.receive(httpUrlConnection, mResponseHeaders);
					if (!responseAction(httpUrlConnection)) {
						Logger.logVerbose(TAG, "HTTP Response Status Code: "+ mStatusCode);

						Logger.logVerbose(TAG, "HTTP Response Status Reason Phrase: "+httpUrlConnection.getResponseMessage());
					}
				} else {
					this.mStatusCode = AW_SC_EMPTY_RESPONSE;
				}

			} catch (NetworkOnMainThreadException e) {
				// Main-thread networking is the only caught failure that is rethrown; the others
				// become a 55x status plus mException.
				Logger.logWarning("LanriLor is trying to do networking on the main thread");
				throw e;
			} catch (ProtocolException e) {
				mStatusCode = AW_SC_HTTP_CLIENT_PROTOCOL_EXCEPTION;
				Logger.logException("Fatal protocol violation: ", e);
				mException = e;
			} catch (SocketTimeoutException e) {
				mStatusCode = AW_SC_TIMEOUT;
				Logger.logException("Fatal transport error: ", e);
				mException = e;
			} catch (ConnectTimeoutException e) {
				mStatusCode = AW_SC_CONNECTION_TIMEOUT;
				Logger.logException("Fatal transport error: ", e);
				mException = e;
			} catch (SSLException e) {
				// An SSLException caused by a pinning certificate failure gives 559; any other SSL
				// problem, including a socket-factory build failure, gives 552.
				String errorMessage = "Fatal transport error: ";
				if (e.getCause() instanceof SSLPinningCertificateException) {
					mStatusCode = AW_SSL_PINNING_ERROR;
					errorMessage = "SSL pinning failed";
				} else {
					mStatusCode = AW_SC_SSL_ERROR;
				}
				Logger.logError(TAG, errorMessage, e);
				mException = e;
			} catch (IOException e) {
				mStatusCode = AW_SC_HTTP_CLIENT_IO_EXCEPTION;
				Logger.logException("Fatal transport IO error: ", e);
				mException = e;
			} catch (SecurityException e) {
				// A SecurityException gives 561 and is logged at info level only.
				Logger.logInfo(TAG, "SecurityException caught! " + e);
				mStatusCode = AW_SC_HTTP_CLIENT_SECURITY_EXCEPTION;
				mException = e;
			} finally {
				// The cancel flag is cleared only when a connection was opened, so a cancel raised
				// before that point stays set for the next send.
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
					mCancelRequest = false;
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e2) {
					Logger.logException("Error in closing the stream", e2);
				}
				// onPostSend runs after every attempt that passed onPreSend, whether it succeeded,
				// failed or was cancelled.
				onPostSend();

			}
		} else {
			// Failed preconditions send nothing and give 560.
			mStatusCode = AW_PRECONDITION_FAILED;
			String warningMessage = "Not sending " + this.getClass().getName()
					+ " due to failing preconditions";
			Logger.logVerbose(TAG, warningMessage);
		}
		return null;
	}

	/**
	 * T is inferred as RuntimeException at each call, so the unchecked cast lets checked
	 * exceptions escape undeclared; the RuntimeException return type only lets callers write throw
	 * rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

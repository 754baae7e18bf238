/*
 * Downloads a URL with a GET through a caller-built HTTP client, repeating the request when a
 * proxy or the host asks for authentication. The encoded URL drives the cookies copied from the
 * WebView cookie store, an AuthScope for the host and the credentials placed on the caller's
 * CredentialsProvider. A 407 is answered once with a Basic Proxy-Authorization header from the
 * gateway token. A 401 is answered with per-host credentials from DownloadAuthCacheStore, or, when
 * isLandeRelEnabled and the host qualifies, with config-cached credentials tried with and then
 * without a domain, caching those that work.
 */
package app.browser.util2;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.gateway.auth.GatewayAuthenticator;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.NTCredentials;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.client.config.AuthSchemes;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import app.authcache.DownloadAuthCacheStore;
import app.util.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Download utility class using HTTP client, providing methods to download file, cancelling the download.
 */
public class HttpDownloader
{
    /**
     * Fetched once per instance; its LandeRel flag, user name and cached credentials are read on
     * the 401 path.
     */
    private final ConfigurationManager config = ConfigurationManager.getInstance();
    private static final String TAG = LogTagBuilder.tagFor("AWBrowserHttpRequest");
    /**
     * Replaced on every executeWithFallback call, so cancel aborts whichever request was built
     * last.
     */
    private HttpGet request;

    private NTCredentials createCredentials(String userName, String password) {
        // "DOMAIN\\user": a user part with a dot is passed as "user:password", otherwise user and domain are split
        if (userName.contains("\\")) {
            // The backslash is regex-escaped, so "CORP\\jdoe" splits to ["CORP", "jdoe"] and gives
            // NTCredentials("jdoe", pw, "", "CORP"), while "CORP\\j.doe" keeps only "j.doe:pw";
            // parts after the second are ignored.
            String[] domainAndUsername = userName.split("\\\\");
            if (domainAndUsername[1].contains(".")) {
                return new NTCredentials(domainAndUsername[1] + ":" + password);
            } else {
                return new NTCredentials(domainAndUsername[1], password, "", domainAndUsername[0]);
            }
        } else {
            // The single-string form parses "user:password"; with no backslash in the name no
            // domain is set.
            return new NTCredentials(userName + ":" + password);
        }
    }

    /**
     * Method to cancel the download of resource
     */
    public void cancel()
    {
        // Aborts the request built by the most recent executeWithFallback; an abort during execute
        // ends that call through its IOException handler.
        request.abort();
    }

    public CloseableHttpResponse execute(String resourceUrl,
                                         CredentialsProvider credentialsProvider,
                                         CloseableHttpClient client,
                                         CloseableHttpResponse response)
    {
        // No cached credentials are passed, so https requests start without up-front credentials
        // and rely on the 401 path.
        return executeWithFallback(resourceUrl, credentialsProvider, client, response, null, null);
    }

    /**
     * Method executes the request for the given resource to be downloaded.
     * <p>
     * A {@link HttpGet} method is created using which the request is made. This method takes care of Authorization/Authentication that may be needed.
     * <p>
     * If Proxy Authentication(407) is needed, the request is repeated with a proxy authorization header.
     * If Host Authentication(401) is needed, the current {@code HttpResponse} is closed and a new request is made using cached or integrated authentication credentials.
     *
     * @param resourceUrl A String representing the resources URL
     * @return the last response received, or the passed response if the request failed
     */
    public CloseableHttpResponse executeWithFallback(String resourceUrl,
                                                     CredentialsProvider credentialsProvider,
                                                     CloseableHttpClient client, CloseableHttpResponse response, String cachedUsernameForIA, String cachedPasswordForIA)
    {
        try {
            // The encoded URL, not resourceUrl, is used for the request, the cookie lookup and the
            // cached-credential host.
            String url = BrowserSDKUrlUtility.INSTANCE.doURLEncoding(resourceUrl);
            request = new HttpGet(url);
            AuthScope authScope = new AuthScope(request.getURI().getHost(), request.getURI().getPort(), AuthScope.ANY_REALM,
                    url.startsWith("https://") ? AuthScope.ANY_SCHEME : AuthSchemes.NTLM);
            // Copies the WebView's cookies so the download shares its session; the log below
            // records only a fixed word, never the cookie.
            String cookie = CookieManager.getInstance().getCookie(url);
            Logger2.logVerbose(TAG, "Cookie");
            // Order matters: NTLM is offered before Basic when the server accepts both.
            List<String> authpref = new ArrayList<>();
            authpref.add(AuthSchemes.NTLM);
            authpref.add(AuthSchemes.BASIC);
            RequestConfig requestConfig = RequestConfig.custom()
                    .setTargetPreferredAuthSchemes(authpref)
                    .build();

            if (cookie != null && !"".equals(cookie)) {
                request.addHeader("Cookie", cookie);
            }

            // Up-front credentials are set only for https and only when both values are non-empty;
            // plain http gets credentials only after a 401.
            if (url.startsWith("https://")) {
                if (!TextUtils.isEmpty(cachedUsernameForIA) && !TextUtils.isEmpty(cachedPasswordForIA)) {
                    NTCredentials credentials = createCredentials(cachedUsernameForIA, cachedPasswordForIA);
                    credentialsProvider.setCredentials(authScope, credentials);
                } else {
                    Logger2.logDebug(TAG, "Creds empty");
                }
            }

            request.setConfig(requestConfig);
            // The credentials provider is not passed here, so anything set on it only takes effect
            // if client was built with that same provider; a null context makes the client use its
            // default.
            response = client.execute((HttpUriRequest) request, (HttpContext) null);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
                // Builds "Basic " plus the Base64 of "sdk_internal_client:<token>"; NO_WRAP keeps
                // the value on one line, as a header needs.
                String proxy_credential = "sdk_internal_client:" + GatewayAuthenticator.INSTANCE.getAuthToken();
                // The header stays on this request object, so every later retry in this call
                // carries it too.
                request.addHeader("Proxy-Authorization", "Basic " + Base64.encodeToString(proxy_credential.getBytes(), Base64.NO_WRAP));
                // The previous response is closed before each re-execute to release its
                // connection.
                response.close();
                response = client.execute((HttpUriRequest) request, (HttpContext) null);
            }
            // Checked after the proxy retry, so a 407 followed by a 401 runs both recoveries.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                Logger2.logError(TAG, "Unauthorized access error from");
                String host = UrlUtils.getHost(url);
                DownloadAuthCacheStore downloadAuthCacheStore = DownloadAuthCacheStore.getInstance();
                // A cached entry is a list holding the user name at index 0 and the password at
                // index 1.
                if (downloadAuthCacheStore.getCredentials(host) != null) {
                    response.close();
                    Logger2.logDebug(TAG, "Reusing creds.");
                    List<String> cachedCredentials = downloadAuthCacheStore.getCredentials(host);
                    NTCredentials ntCredentials = createCredentials(cachedCredentials.get(0), cachedCredentials.get(1));
                    credentialsProvider.setCredentials(authScope, ntCredentials);
                    // This retry's status is not checked again; whatever it returns is the result.
                    response = client.execute((HttpUriRequest) request, (HttpContext) null);
                } else if (config.isLandeRelEnabled() && app.browser.util2.UrlUtils.isLandeRelHost(host)) {
                    Logger2.logDebug(TAG, "Download triggered for a non-WebView accessed site : Using IA creds.");
                    String cachedUsernameForIA1 = config.getCachedUsernameForIA();
                    String cachedPasswordForIA1 = config.getCachedPasswordForIA();

                    if (!TextUtils.isEmpty(cachedUsernameForIA1) && !TextUtils.isEmpty(cachedPasswordForIA1)) {

                        // A bare name borrows the domain of the SDK user name: cached "jdoe" with
                        // SDK user "CORP\\jsmith" becomes "CORP\\jdoe".
                        if (!cachedUsernameForIA1.contains("\\")) {
                            String userNameFromSDK = config.getUserName();
                            if (userNameFromSDK.contains("\\")) {
                                String domain = userNameFromSDK.split("\\\\")[0];
                                cachedUsernameForIA1 = domain + "\\" + cachedUsernameForIA1;
                            } else {
                                Logger2.logError(TAG, "Domain not found in credentials from SDK");
                            }
                        }
                        // Skipped when no domain could be added; the original 401 is then still in
                        // response, so the no-domain attempt below runs.
                        if (cachedUsernameForIA1.contains("\\")) {
                            Logger2.logDebug(TAG, "Trying with domain in credentials");
                            NTCredentials ntCredentials = createCredentials(cachedUsernameForIA1, cachedPasswordForIA1);
                            credentialsProvider.setCredentials(authScope, ntCredentials);
                            response.close();
                            response = client.execute((HttpUriRequest) request, (HttpContext) null);
                        }
                        // The second attempt drops the domain: "CORP\\jdoe" becomes "jdoe", which
                        // createCredentials sends as "jdoe:pw".
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                            response.close();
                            Logger2.logDebug(TAG, "Trying without domain in credentials");
                            String filteredUserName = cachedUsernameForIA1;
                            if (filteredUserName.contains("\\")) {
                                filteredUserName = filteredUserName.split("\\\\")[1];
                            }

                            NTCredentials ntCredentials = createCredentials(filteredUserName, cachedPasswordForIA1);
                            credentialsProvider.setCredentials(authScope, ntCredentials);
                            response = client.execute((HttpUriRequest) request, (HttpContext) null);
                            // Any status other than 401, including other errors, counts as success
                            // and caches the name without domain.
                            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_UNAUTHORIZED) {
                                downloadAuthCacheStore.saveCredentials(host, filteredUserName, cachedPasswordForIA1);
                            }
                        } else {
                            // Reached only after the domain-qualified attempt returned something
                            // other than 401, so the qualified name is cached.
                            downloadAuthCacheStore.saveCredentials(host, cachedUsernameForIA1, cachedPasswordForIA1);
                        }
                    } else {
                        Logger2.logDebug(TAG, "executeGetRequest, cachedUsernameForIA and cachedPasswordForIA are empty ");
                    }
                } else {
                    Logger2.logError(TAG, "No credentials found to authenticate file/icon download from non-WebView accessed site : ");
                }
            }

        } catch (IOException e) {
            // On failure the last response assigned is returned, which is the argument if no
            // execute completed.
            Logger2.logErrorWithThrowable(TAG, "Error during download/URL access", e);
        }
        return response;
    }
}

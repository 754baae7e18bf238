/*
 * HttpClient subclass that attaches the SDK's gateway authentication to itself at construction.
 * Each constructor ends in initialize, which registers the NTLM scheme factory and puts
 * AWAuthInterceptor first in the request chain. When a proxy authenticator is in use, initialize
 * also installs a credentials provider preloaded with the internal gateway token for 127.0.0.1.
 * The connection manager override adds a client-certificate TLS setup when a certificate key store
 * exists, and the executeRequest overloads just forward to the matching execute overloads.
 */
package com.lanrilor.gateway.clients;

import android.content.Context;

import com.lanrilor.gateway.auth.ApacheNTLMSchemeFactory;
import com.lanrilor.gateway.auth.GatewayAuthenticator;
import com.lanrilor.proxy.ProxyUtility;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.util.Logger2;

import java.io.IOException;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

@Deprecated
public class AWHttpClient extends DefaultHttpClient {

    private Context appContext;

    public <T> T executeRequest(HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException {
        return super.execute(request, responseHandler, context);
    }

    /**
     * Takes the context from SDKContextHolder, and the NTLM domain is left out.
     */
    public AWHttpClient() {
        this(SDKContextHolder.getInstance().getContext());
    }

    public AWHttpClient(HttpParams params) {
        super(params);
        initialize(SDKContextHolder.getInstance().getContext(), false);
    }

    /**
     * A non-null manager given here takes the place of the one createClientConnectionManager would
     * build.
     */
    public AWHttpClient(final ClientConnectionManager conman,
                        final HttpParams params) {
        super(conman, params);
        initialize(SDKContextHolder.getInstance().getContext(), false);
    }

    public AWHttpClient(Context context) {
        this(context, false);
    }

    public AWHttpClient(Context context, boolean includeDomainForNTLM) {
        super();
        initialize(context, includeDomainForNTLM);
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {

        // With certificate authentication off, the key store is null, so the factory gets no
        // client keys and this path falls through to the default manager. A thrown exception does
        // the same after a warning.
        try {
            KeyStore certAuthKeyStore = AWCertAuthUtil.getCertAuthKeyStore();
            SSLSocketFactory sslSocketFactory = new SSLSocketFactory(certAuthKeyStore, null, null);

            final SchemeRegistry supportedSchemes = new SchemeRegistry();
            supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            supportedSchemes.register(new Scheme("https", sslSocketFactory ,443));

            // Only a non-null key store gets the custom scheme registry, served by a
            // single-connection manager, so requests from this client share one connection at a
            // time.
            if (certAuthKeyStore != null) {
                Logger2.debug("CertAuth: Setting KeyStore");
                return new SingleClientConnManager(getParams(), supportedSchemes);
            }

        } catch (Exception e) {
            Logger2.warn("Error AWCertHttpClient", e);
        }


        Logger2.debug("CertAuth: No KeyStore Returning Default HttpClient");
        return super.createClientConnectionManager();
    }

    private void initialize(Context context, boolean includeDomainForNTLM) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        // It is registered under "ntlm", the same scheme name AWAuthInterceptor uses for its
        // NTCredentials scope.
        getAuthSchemes().register("ntlm", new ApacheNTLMSchemeFactory());
        // Index 0 puts the interceptor ahead of the request interceptors DefaultHttpClient
        // installs, so the credentials are in the provider before the authentication interceptors
        // read it.
        this.addRequestInterceptor(new AWAuthInterceptor(includeDomainForNTLM), 0);

        if (ProxyUtility.isWithProxyAuthenticator()) {
            BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
            setCredentialsProvider(credentialsProvider);
        }
    }

    @Override
    public synchronized void setCredentialsProvider(CredentialsProvider credentialsProvider) {
        credentialsProvider.setCredentials(new AuthScope("127.0.0.1",-1), new UsernamePasswordCredentials("sdk_internal_client", GatewayAuthenticator.INSTANCE.getAuthToken()));
        super.setCredentialsProvider(credentialsProvider);
    }


    public <T> T executeRequest(HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler)
            throws IOException {
        return super.execute(request, responseHandler);
    }

    public <T> T executeRequest(HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException {
        return super.execute(target, request, responseHandler, context);
    }

    public <T> T executeRequest(HttpHost target, HttpRequest request,
                                ResponseHandler<? extends T> responseHandler) throws IOException {
        return super.execute(target, request, responseHandler);
    }

    public HttpResponse executeRequest(HttpUriRequest request) throws IOException {
        return super.execute(request);
    }

    public HttpResponse executeRequest(HttpUriRequest request, HttpContext context)
            throws IOException {
        return super.execute(request, context);
    }

    public HttpResponse executeRequest(HttpHost target, HttpRequest request)
            throws IOException {
        return super.execute(target, request);
    }

    public HttpResponse executeRequest(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {

        return super.execute(target, request, context);
    }

}

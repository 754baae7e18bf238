// Stand-in for the crash-report client's instrumented HTTPS connection (Crittercism network
// insights; not served): it hands every call on to the wrapped connection and records the request
// (method, URL, response code, time) through Crittercism.logNetworkRequest when the response code is read.
package com.crittercism.apm.networkinsights;

import com.crittercism.app.Crittercism;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class InstrumentedHttpsUrlConnection extends HttpsURLConnection {

    private final HttpsURLConnection connection;

    public InstrumentedHttpsUrlConnection(HttpsURLConnection connection) {
        super(connection.getURL());
        this.connection = connection;
    }

    @Override
    public int getResponseCode() throws IOException {
        long start = System.currentTimeMillis();
        try {
            int code = connection.getResponseCode();
            Crittercism.logNetworkRequest(connection.getRequestMethod(), url, start,
                    System.currentTimeMillis(), 0, code, null);
            return code;
        } catch (IOException e) {
            Crittercism.logNetworkRequest(connection.getRequestMethod(), url, start,
                    System.currentTimeMillis(), 0, 0, e);
            throw e;
        }
    }

    @Override public void connect() throws IOException { connection.connect(); }
    @Override public void disconnect() { connection.disconnect(); }
    @Override public boolean usingProxy() { return connection.usingProxy(); }
    @Override public String getCipherSuite() { return connection.getCipherSuite(); }
    @Override public Certificate[] getLocalCertificates() { return connection.getLocalCertificates(); }
    @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return connection.getServerCertificates(); }
    @Override public void setSSLSocketFactory(SSLSocketFactory sf) { connection.setSSLSocketFactory(sf); }
    @Override public SSLSocketFactory getSSLSocketFactory() { return connection.getSSLSocketFactory(); }
    @Override public void setHostnameVerifier(HostnameVerifier v) { connection.setHostnameVerifier(v); }
    @Override public HostnameVerifier getHostnameVerifier() { return connection.getHostnameVerifier(); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { connection.setRequestMethod(method); }
    @Override public String getRequestMethod() { return connection.getRequestMethod(); }
    @Override public void setRequestProperty(String key, String value) { connection.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { connection.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return connection.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return connection.getRequestProperties(); }
    @Override public void setConnectTimeout(int timeout) { connection.setConnectTimeout(timeout); }
    @Override public void setReadTimeout(int timeout) { connection.setReadTimeout(timeout); }
    @Override public void setDoOutput(boolean doOutput) { connection.setDoOutput(doOutput); }
    @Override public void setInstanceFollowRedirects(boolean follow) { connection.setInstanceFollowRedirects(follow); }
    @Override public String getResponseMessage() throws IOException { return connection.getResponseMessage(); }
    @Override public String getHeaderField(String name) { return connection.getHeaderField(name); }
    @Override public Map<String, List<String>> getHeaderFields() { return connection.getHeaderFields(); }
    @Override public InputStream getInputStream() throws IOException { return connection.getInputStream(); }
    @Override public InputStream getErrorStream() { return connection.getErrorStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return connection.getOutputStream(); }
}

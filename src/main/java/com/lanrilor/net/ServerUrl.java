package com.lanrilor.net;

import android.net.Uri;

import com.lanrilor.core.Preconditions2;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds all the server and it's configuration information required to intiate calls
 * to the server via APIs. Sets only "https" scheme.
 */
public class ServerUrl extends BaseUrl {

    private final static String DEFAULT_SCHEME = "https";

    /**
     * Only stored and returned; nothing in this class's URL building reads it.
     */
    private boolean secure;

    /**
     * A HashMap, so toString lists the parameters in no fixed order, and a repeated key keeps only
     * its last value.
     */
    private final HashMap<String, String> queryParams = new HashMap<String, String>();

    public static ServerUrl parse(String uriString, boolean isUrlSecure) {
        Preconditions2.checkNotEmpty(uriString);
        ServerUrl serverUrl = new ServerUrl();
        serverUrl.setSecure(isUrlSecure);
        // The prefix check is case-insensitive on a trimmed copy, but the original text is what
        // gets parsed.
        String normalized = uriString.toLowerCase().trim();
        if (!normalized.startsWith("http://") && !normalized.startsWith("https://")) {
            uriString = DEFAULT_SCHEME + "://" + uriString;
        }
        Uri uri = Uri.parse(uriString);

        serverUrl.setScheme(uri.getScheme());
        serverUrl.setHost(uri.getHost());

        if (uri.getPort() > 0 && uri.getPort() != serverUrl.getPort()) {
            serverUrl.setPort(uri.getPort());
        }
        serverUrl.setPath(uri.getEncodedPath());

        try {
            for (String name : uri.getQueryParameterNames()) {
                // getQueryParameter returns the decoded first value for a name, and Uri.encode
                // encodes it again before storing.
                serverUrl.addQueryParam(name, Uri.encode(uri.getQueryParameter(name)));
            }
        } catch (UnsupportedOperationException exception) {
            Logger2.warn("UnsupportedOperationException while retrieving query parameters");
        }
        return serverUrl;
    }

    @Override
    public void setScheme(String scheme) {
        Preconditions2.checkNotEmpty(scheme);
        super.setScheme(DEFAULT_SCHEME);
        if (getPort() != -1) {
            return;
        }
        setPort(443);
    }

    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }

    public boolean isSecure() {
        return secure;
    }

    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(getScheme());
        builder.append("://");
        builder.append(getHost());

        int port = getPort();
        if (port != -1 && port != 80 && port != 443) {
            builder.append(":");
            builder.append(port);
        }

        return builder.toString();

    }

    public boolean isHttps() {
        return getScheme().equalsIgnoreCase("https");
    }

    public void clearQueryParams() {
        queryParams.clear();
    }

    public void setSecure(boolean isSecure) {
        secure = isSecure;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.toString());
        boolean firstQuery = true;

        // The first pair gets "?" and each later pair gets "&"; keys and values are appended
        // exactly as stored.
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            if (firstQuery) {
                builder.append("?");
                firstQuery = false;
            } else {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }
        return builder.toString();
    }
}

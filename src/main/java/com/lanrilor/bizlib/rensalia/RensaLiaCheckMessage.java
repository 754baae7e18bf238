/*
 * Fetches a certificate bundle over HTTP GET. getServerAddress builds the URL from the host stored
 * in secure preferences plus a fixed path. onResponse turns a 200 body into a RensaLiaResponse
 * with Gson. Callers check isReceived and then read getCertificateBundle.
 */
package com.lanrilor.bizlib.rensalia;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.google.gson.Gson;

import app.rensalia.RensaLiaResponse;

import app.util.Logger2;
import app.util.ServerConnectionBuilder;

import java.util.Map;

/**
 * Used to send the message to get the response for policy-signing feature
 */

public class RensaLiaCheckMessage extends HttpGetMessage {

    private String responseBody = "";
    private Map responseHeaders;
    private boolean received = false;
    private RensaLiaResponse certificateBundle;

    public RensaLiaCheckMessage() {
        super("");
        // The user agent comes from secure preferences and is empty when none was stored.
        mUserAgent = SDKContextHolder.getInstance().getSecurePreferences().getString("userAgent", "");
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl sToken2 = new ServerConnectionBuilder().parseServerUrl();
        // The parsed default URL is kept, but its host is replaced by the stored "host"
        // preference, which is empty if unset.
        sToken2.setHost(SDKContextHolder.getInstance().getSecurePreferences().getString("host", ""));
        sToken2.setPath("/deviceservices/policysigningcertificate?requestType=x5c");
        return sToken2;
    }

    public RensaLiaResponse getCertificateBundle(){ return certificateBundle; }

    public boolean isReceived() {
        return this.received;
    }

    @Override
    public void onResponse(byte[] bResponseBytes) {
        Preconditions2.checkNotNull(bResponseBytes);
        // A non-200 status leaves the body, headers, bundle and received flag at their previous
        // values.
        if (getResponseStatusCode() != 200) {
            Logger2.i("PolicySignChkMsg",String.format("RensaLiaCheckMessage HTTP Response Status Code: %s", getResponseStatusCode()));
            return;
        }
        this.responseBody = new String(bResponseBytes);
        this.responseHeaders = getResponseHeaders();
        Gson gson = new Gson();
        // The body is parsed before received is set, so received is true only when a bundle was
        // obtained.
        certificateBundle = gson.fromJson(responseBody, RensaLiaResponse.class);
        this.received = certificateBundle != null;
    }
}

/*
 * Posts a JSON request for one host's pinned certificates and records the server's reply.
 * getPostData wraps the pinning request that SolleNoManager builds for the host in a one-element
 * JSON array. getServerAddress points at the host's certificate pinning endpoint over https.
 * onResponse sets the success flag and stores the body.
 */
package com.lanrilor.solleno;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.net.securechannel.PinningKeyProvider;
import app.util.Logger2;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;

/**
 * Message class that is used to fetch the PinnedCertificate Set from the Server being hit
 */
public class SCPinnedCertMessage extends HttpPostMessage implements PinningKeyProvider {
    private static final String logTag = SCPinnedCertMessage.class.getSimpleName();

    private String host;
    private String response;
    private boolean fetchSucceeded = false;

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected SCPinnedCertMessage() {
        super(null);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        JSONArray body = new JSONArray();
        // The array holds exactly one request, for this message's host.
        body.put(SolleNoManager.getInstance().buildPinningRequest(host));
        Logger2.debug(logTag, "SCPinnedCertMessage : post data:" + body.toString());

        byte[] postData;
        try {
            // UTF-8 is tried first; if that charset lookup fails, the platform default encoding is
            // used instead.
            postData = body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.verbose(logTag, "Error sending certificate request using UTF-8 charset. Using default charset.", e);
            postData = body.toString().getBytes();
        }

        return postData;
    }

    @Override
    public ServerUrl getServerAddress() {
        String scheme = host.toLowerCase().startsWith("https://") ? "" : "https://";
        return ServerUrl.parse((scheme + host + "/DeviceServices/CertificatePinningEndpoint"), true);
    }

    @Override
    public void onResponse(byte[] responseData) {
        Preconditions2.checkNotNull(responseData);
        String response = new String(responseData);
        // A blank body, or a body containing the error phrase, means failure; otherwise the body
        // is kept.
        if ("".equalsIgnoreCase(response.trim())) {
            Logger2.debug(logTag, "SCPinnedCertMessage - Empty response from server.");
            fetchSucceeded = false;
        } else if (response.contains("unexpected error occurred")) {
            Logger2.debug(logTag, "SCPinnedCertMessage - An error occurred during AD pinned cert fetch.");
            fetchSucceeded = false;
        } else {
            fetchSucceeded = true;
            // Assigned through this because the local variable of the same name shadows the field.
            this.response = response;
            Logger2.info(logTag, "SCPinnedCertMessage - Response received successfully");
            Logger2.verbose(logTag, String.format("SCPinnedCertMessage - Response: %s", response));
        }
    }

    @Override
    public String getPinningKeySet() {
        return "pinningKeySet";
    }
}

/*
 * Sends a GET to a device services server to fetch pinned public keys, with an HMAC header set at
 * construction. getServerAddress adds an https scheme if the URL has none and appends the endpoint
 * path. onResponse parses the JSON body into a PinnedKeySet; on a parse error pinnedKeys keeps its
 * previous value, which is null at first.
 */
package com.lanrilor.solleno.service;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class DSPinnedPublicKeyMessage extends HttpGetMessage {
    private PinnedKeySet pinnedKeys;
    private String serverUrl;

    public DSPinnedPublicKeyMessage(String serverUrl, HMACHeader appendOn) {
        super("");
        this.serverUrl = serverUrl;
        setHMACHeader(appendOn);
    }

    @Override
    public ServerUrl getServerAddress() {
        // Sending as secure channel.
        if (!(serverUrl.toLowerCase().startsWith("https://") || serverUrl.toLowerCase().startsWith("http://")))
            serverUrl = "https://" + serverUrl;
        return ServerUrl.parse(serverUrl + "/DeviceServices/CertificatePinningEndpoint", true);
    }

    public PinnedKeySet getPinnedKeys() {
        return pinnedKeys;
    }



    @Override
    public void onResponse(byte[] response) {
        try {
            // A null response throws NullPointerException from new String, which this catch does
            // not handle.
            JSONObject json = new JSONObject(new String(response));
            pinnedKeys = new PinnedKeySet(json);
        } catch (JSONException e) {
            Logger2.e("DSPinnedPublicKeyMg", "could not parse trust service response", e);
        }

    }

}

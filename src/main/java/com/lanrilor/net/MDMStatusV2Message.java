/*
 * Requests device status from the v2 endpoint with an HMAC header and keeps the reply as a raw
 * JSONObject without interpreting it. The path is rebuilt from the uid on each getServerAddress
 * call. onResponse parses the body and leaves statusJson unchanged for a null body or invalid
 * JSON.
 */
package com.lanrilor.net;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This message retrieves the device status from the server as raw JSON.
 */

public class MDMStatusV2Message extends HttpGetMessage {

    private final String uid;
    private final String serverUrl;
    /**
     * Null until a body parses. It is never reset, so a later failed reply leaves the earlier JSON
     * in place.
     */
    private JSONObject statusJson;

    public MDMStatusV2Message(String url, String uid, String serverUrl, HMACHeader hmacHeader) {
        super(url);
        this.uid = uid;
        this.serverUrl = serverUrl;
        setHMACHeader(hmacHeader);
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl serverUrl = ServerUrl.parse(this.serverUrl, true);
        serverUrl.setPath(String.format("/deviceservices/awmdmsdk/v2/platform/%s/uid/%s/status", "5", uid));
        return serverUrl;
    }

    public JSONObject getStatusJson() {
        return statusJson;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data == null) {
            Logger2.info("MDMStatusV2Message", "empty response received");
            return;
        }
        try {
            statusJson = new JSONObject(new String(data));
        } catch (JSONException e) {
            Logger2.error("MDMStatusV2Message", "empty response received", e);
        }
    }
}

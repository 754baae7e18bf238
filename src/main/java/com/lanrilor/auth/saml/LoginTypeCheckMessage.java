/*
 * Builds the GET request that asks the server which login type a device must use, then reads the
 * reply. The constructor stores the server address and device identifiers. getServerAddress and
 * getCustomHttpHeaders shape the request. onResponse marks the message as answered and pulls the
 * redirect URL out of a JSON body. getLoginType derives its result from the HTTP status alone,
 * while subclasses change the endpoint through getEndpointPath.
 */
package com.lanrilor.auth.saml;

import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the login type check response from the server
 */
public class LoginTypeCheckMessage extends HttpGetMessage {
    /**
     * Stored as given; getServerAddress rewrites this field in place with an https scheme when it
     * has none.
     */
    private String serverUrl;
    private String udid;
    private String bundleId;
    private String activationCode;
    /**
     * Set by onResponse before parsing, so it is true even when the body is not valid JSON.
     */
    protected boolean responded;
    protected String redirectUrl;

    public LoginTypeCheckMessage(String url, String activationCode, String udId, String bundleId) {
        super("");
        this.serverUrl = url;
        this.activationCode = activationCode;
        this.udid = udId;
        this.bundleId = bundleId;
    }

    private void parseRedirectUrl(byte[] bytes) {
        try {
            JSONObject jsonObj = new JSONObject(new String(bytes));
            // getString throws when the key is absent, so redirectUrl keeps its earlier value,
            // which is null on a fresh message.
            redirectUrl = jsonObj.getString("RedirectUrl");
        } catch (JSONException e) {
            Logger2.error("LoginTypeCheckMsgV1", "Json exception while parsing login type check message response", e);
        }
    }

    @Override
    protected Map getCustomHttpHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("ActivationCode", activationCode);
        headers.put("Udid", udid);
        headers.put("DeviceType", "5");
        headers.put("BundleId", bundleId);
        headers.put("RequestingApp", bundleId);
        headers.put("AuthenticationGroup", bundleId);
        headers.put("AuthenticationType", "1");
        headers.put("RedirectUrl", "lanrilor://enroll?");
        return headers;
    }

    @Override
    public ServerUrl getServerAddress() {
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "https://" + serverUrl;
        }
        ServerUrl address = ServerUrl.parse(serverUrl, true);
        // getEndpointPath is overridable, so a subclass's path replaces any path carried in the
        // given URL.
        address.setPath(getEndpointPath());
        return address;
    }

    @Override
    protected void handleUnauthorizedResponse(HttpURLConnection urlConnection) {
        super.handleUnauthorizedResponse(urlConnection);
        try {
            // For a 401 reply, HttpURLConnection exposes the body through the error stream rather
            // than the input stream, so it is read from there.
            translateServerResponse(urlConnection.getErrorStream());
        } catch (IOException e) {
            Logger2.error("LoginTypeCheckMsgV1", "IOException while parsing UnauthorizedResponse", e);
        }
    }

    public int getLoginType() {
        // 401 maps to 4, the value V2 returns for "Saml", and 200 maps to 2, its "UnKnown" value;
        // every other status gives -1.
        if (getResponseStatusCode() == 401) {
            return 4;
        }
        if (getResponseStatusCode() == 200) {
            return 2;
        }
        return -1;
    }

    protected String getEndpointPath() {
        return "/deviceservices/AuthenticationEndpoint.aws";
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public boolean isResponded() {
        return responded;
    }

    @Override
    public void onResponse(byte[] bytes) {
        responded = true;
        parseRedirectUrl(bytes);
    }
}

/*
 * Variant of the login type check that calls a different endpoint and reads the login type from
 * the JSON body instead of the HTTP status. onResponse parses authenticationType and redirectUrl
 * into fields. getLoginType maps that string, ignoring case, to the same numeric codes the parent
 * uses.
 */
package com.lanrilor.auth.saml;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the authentication type check response from the server
 */
public class LoginTypeCheckMessageV2 extends LoginTypeCheckMessage {
    private String authenticationType;


    public LoginTypeCheckMessageV2(String url, String activationCode, String udid, String bundleId) {
        super(url, activationCode, udid, bundleId);
    }

    private void parseResponse(byte[] bytes) {
        try {
            JSONObject jsonObj = new JSONObject(new String(bytes));
            // optString yields "" for a missing key, which getLoginType maps to -1.
            authenticationType = jsonObj.optString("authenticationType");
            // Unlike the parent, a missing key sets redirectUrl to null instead of throwing.
            redirectUrl = jsonObj.optString("redirectUrl", null);
        } catch (JSONException e) {
            Logger2.error("LoginTypeCheckMsgV2", "Json exception while parsing login type check v2 message response", e);
        }
    }

    @Override
    public int getLoginType() {
        // Before any response the field is null, every comparison below fails, and the result is
        // -1.
        if ("UnKnown".equalsIgnoreCase(authenticationType)) {
            return 2;
        }
        if ("Saml".equalsIgnoreCase(authenticationType)) {
            return 4;
        }
        if ("Token".equalsIgnoreCase(authenticationType)) {
            return 3;
        }
        return -1;
    }

    @Override
    protected String getEndpointPath() {
        return "/deviceservices/authenticationtype";
    }

    @Override
    public void onResponse(byte[] bytes) {
        responded = true;
        parseResponse(bytes);
    }
}

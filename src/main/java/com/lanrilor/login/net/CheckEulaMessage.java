/*
 * Asks the server whether a device uid must accept a EULA for an app id, using an HMAC-signed GET
 * whose path embeds both values. onResponse decodes the body as text and reads the
 * IsEulaAcceptanceRequired boolean. An empty body or unparsable JSON leaves acceptanceRequired
 * false.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckEulaMessage extends HttpGetMessage {

    private String host;
    private String uid;
    private String appId;
    private boolean acceptanceRequired;

    public CheckEulaMessage(String baseUrl, String appId, String host, String uid, byte[] baseKey) {
        super(baseUrl);
        this.uid = uid;
        this.appId = appId;
        this.host = host;
        setHMACHeader(new HMACHeader(baseKey, appId, uid));
    }

    private void parseAcceptanceRequired(String responseString) {
        try{
            JSONObject object = new JSONObject(responseString);
            // A missing key or a non-boolean value throws JSONException, which resets the flag to
            // false.
            acceptanceRequired = object.getBoolean("IsEulaAcceptanceRequired");
        }
        catch (JSONException e) {
            Logger2.logException("Login: EulaRequest: CheckEula exception:",e);
            acceptanceRequired = false;
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public ServerUrl getServerAddress() {
        // The scheme is added only when missing, and the field keeps the prefixed host for later
        // calls.
        if(!host.startsWith("http") && !host.startsWith("https")){
            host = "https://" + host;
        }
        ServerUrl url = ServerUrl.parse(host,true);
        url.setPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/checkeula/appid/%s", uid, appId));
        return url;
    }

    public boolean isAcceptanceRequired() {
        return acceptanceRequired;
    }

    @Override
    public void onResponse(byte[] payloadData) {
        // Decoded with the platform default charset.
        String responseString = new String(payloadData);
        Logger2.log("Login: EulaRequest: CheckEula response :" +responseString);
        if(!TextUtils.isEmpty(responseString)){
            parseAcceptanceRequired(responseString);
        }
    }
}

/*
 * Posts a device's acceptance of one EULA version and signs the request with an HMAC header built
 * from the base key, app id and uid. The body is a JSON object that holds only the content id. The
 * URL path embeds the uid and the app id. The accepted flag is set only when the response status
 * is HTTP 200.
 */
package com.lanrilor.login.net;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptEulaMessage extends HttpPostMessage {

    private String host;
    private String uid;
    private String appId;
    private long eulaContentId;
    private boolean accepted;

    /**
     * getServerAddress builds the request address from host, not from baseUrl.
     */
    public AcceptEulaMessage(String baseUrl, String appId, String host, String uid, long eulaContentId, byte[] baseKey) {
        super(baseUrl);
        this.host = host;
        this.appId = appId;
        this.uid = uid;
        this.eulaContentId = eulaContentId;
        setHMACHeader(new HMACHeader(baseKey, this.appId, this.uid));
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        byte[] requestData = null;
        JSONObject jsonRequest = new JSONObject();
        try {
            // For content id 42 the body is {"EulaContentId":42}.
            jsonRequest.put("EulaContentId",eulaContentId);
            String payloadJson = jsonRequest.toString();
            try {
                requestData = payloadJson.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                Logger2.logException("Login: AcceptEula: Error creating accept Eula message payload using UTF-8 charset : ",e);
                // Falls back to the platform default charset. On a JSONException, requestData
                // stays null and null is returned.
                requestData = payloadJson.getBytes();
            }
        }
        catch (JSONException e) {
            Logger2.logException("Login: AcceptEula: Error in building Accept Eula Message payload.", e);
        }
        return requestData;
    }

    @Override
    public ServerUrl getServerAddress() {
        if(!host.startsWith("http") && !host.startsWith("https")){
            host = "https://" + host;
        }
        ServerUrl url = ServerUrl.parse(host,true);
        url.setPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/accepteula/appid/%s", uid, appId));
        return url;
    }

    public boolean isAccepted() {
        return accepted;
    }

    @Override
    public void onResponse(byte[] payloadData) {
        Logger2.log("Login: AcceptEula: EULA Accept response :" + getResponseStatusCode());
        // Any other status leaves accepted at its initial false.
        if(HttpURLConnection.HTTP_OK == getResponseStatusCode()){
            accepted = true;
        }
    }
}

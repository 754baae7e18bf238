/*
 * Retrieves the EULA for a device uid and app id with an HMAC-signed GET. onResponse parses a
 * non-empty body into an EulaContent. fetched becomes true as soon as the body is valid JSON, even
 * if the id or text inside it could not be read. getEula stays null until such a body arrives.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import text.TextDecoder;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchEulaMessage extends HttpGetMessage {

    private String host;
    private String appId;
    private String uid;
    private boolean fetched;
    private EulaContent eula;

    public FetchEulaMessage(String baseUrl, String appId, String host, String uid, byte[] baseKey) {
        super(baseUrl);
        this.uid = uid;
        this.appId = appId;
        this.host = host;
        setHMACHeader(new HMACHeader(baseKey, appId, uid));
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    public EulaContent getEula() {
        return eula;
    }

    public boolean isFetched() {
        return fetched;
    }

    @Override
    public ServerUrl getServerAddress() {
        // The scheme is added only when missing, and the rewritten host is kept in the field.
        if(!host.startsWith("http") && !host.startsWith("https")){
            host = "https://" + host;
        }
        ServerUrl url = ServerUrl.parse(host,true);
        url.setPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/eula/fetcheula/appid/%s", uid, appId));
        return url;
    }

    @Override
    public void onResponse(byte[] payloadData) {
        String responseString = new String(payloadData);
        if(!TextUtils.isEmpty(responseString)){
            try {
                JSONObject jsonResponse = new JSONObject(responseString);
                eula = new EulaContent(jsonResponse);
                fetched = true;
            }
            catch (Exception e) {
                Logger2.logException("Login: EulaRequest:  Unable to parse server response.",e);
            }
        }
    }

    /**
     * Holds the EULA id, its decoded text and the parsed response object. Fields that could not be
     * read keep their defaults: an id of 0 and null text.
     */
    public static class EulaContent {

        private long eulaContentId;
        private String content;
        private JSONObject rawJson;

        public EulaContent(JSONObject jsonResponse) {
            rawJson = jsonResponse;
            try {
                // If this read fails, the content is never read. If only the content read fails,
                // the id already read is kept.
                eulaContentId = jsonResponse.getLong("EulaContentId");
                content = jsonResponse.getString("EulaContent");
                // The stored text is the TextDecoder output, not the raw JSON string.
                content = TextDecoder.decode(content);
            }
            catch (JSONException e) {
                Logger2.error("FetchEulaMsg","Login: EulaRequest:  Unable to parse server response");
            }
        }

        public String getContent() {
            return content;
        }

        public long getEulaContentId() {
            return eulaContentId;
        }

        /**
         * Returns "" rather than null when no response object was stored.
         */
        public String getJsonString() {
            String jsonStr = "";
            if (rawJson != null) {
                jsonStr = rawJson.toString();
            }
            return jsonStr;
        }
    }
}

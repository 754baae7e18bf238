/*
 * Builds one of three POST requests for an OAuth-style exchange with a server: an activation call
 * with a JSON body, an authorization-code token request and a refresh-token request for a web
 * token. The constructor that is called fixes the stage. Each overridden HttpPostMessage hook
 * (content type, headers, body and address) switches on that stage to produce its part of the
 * request. Fields that the chosen constructor does not set stay null and are read only by the
 * stage that sets them. On error responses the body is read back, and an invalid_grant error
 * clears the keys held by NappsKeys.
 */
package com.lanrilor.auth.napps.network;

import android.text.TextUtils;
import android.util.Base64;

import com.lanrilor.auth.napps.NappsConstants;
import com.lanrilor.auth.napps.NappsKeys;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import app.util.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NappsPostMessage extends HttpPostMessage{

    /**
     * Set once by the constructor and read by every override; it decides which of the other fields
     * are used.
     */
    private NappsConstants.Stage stage;
    private String serverHost;
    private String authCode;
    private String activationBody;
    private String clientId;
    private String clientSecret;
    private String refreshToken;
    private String webTokenUrl;

    /**
     * Activation stage: only the host and the JSON body are kept, and getPostData sends the body
     * bytes unchanged.
     */
    public NappsPostMessage(String message, String host, String activationBody) {
        super("");
        this.serverHost = host;
        this.stage = NappsConstants.Stage.ACTIVATE_STAGE;
        this.activationBody = activationBody;
    }

    /**
     * Authorization-code stage: the client id and secret build the Basic header, and the code and
     * client id go into the form body.
     */
    public NappsPostMessage(String message, String host, String authCode, String clientId, String clientSecret){
        super("");
        this.serverHost = host;
        this.stage = NappsConstants.Stage.PRIMARY_TOKEN_STAGE;
        this.authCode = authCode;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Refresh stage: the refresh token and web token URL go into the form body, and the client
     * credentials go into the Basic header.
     */
    public NappsPostMessage(String message, String host, String refreshToken, String webTokenUrl, String clientId, String clientSecret){
        super("");
        this.serverHost = host;
        this.stage = NappsConstants.Stage.SECONDARY_TOKEN_STAGE;
        this.refreshToken = refreshToken;
        this.webTokenUrl = webTokenUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    @Override
    public String getContentType() {
        String contentType = "";
        // Both token stages send form-encoded bodies and activation sends JSON, which matches what
        // getPostData builds for each stage.
        switch (stage){
            case ACTIVATE_STAGE:
                contentType = "application/json";
                break;

            case PRIMARY_TOKEN_STAGE:
                contentType = "application/x-www-form-urlencoded";
                break;

            case SECONDARY_TOKEN_STAGE:
                contentType = "application/x-www-form-urlencoded";
        }
        Logger2.debug("NappsAuth: content-header for stage" + stage + " = " + contentType);
        return contentType;
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        switch (stage){
            case PRIMARY_TOKEN_STAGE:
                // The credentials are "id:secret" in Base64, and NO_WRAP keeps any line break out
                // of the header. For id "a" and secret "b" this gives "Basic YTpi". getBytes uses
                // the platform default charset.
                String clientCredentials = clientId + ":" + clientSecret;
                headers.put("Authorization", "Basic " + Base64.encodeToString(clientCredentials.getBytes(), Base64.NO_WRAP));
                headers.put("Accept-Encoding", "gzip");
                break;

            case SECONDARY_TOKEN_STAGE:
                String clientCred = clientId + ":" + clientSecret;
                headers.put("Authorization", "Basic " + Base64.encodeToString(clientCred.getBytes(), Base64.NO_WRAP));
                break;

            // Activation adds no headers of its own, so the map returned below is empty for that
            // stage.
            default:
                super.getCustomHttpHeaders();
        }

        Logger2.debug("NappsAuth: adding headers for stage" + stage + " = " + headers.size());
        return headers;
    }

    @Override
    public byte[] getPostData() {
        // Starts empty, so a stage whose encoding throws sends a zero-length body instead of
        // failing the call.
        byte[] postData = ArrayUtils.EMPTY_BYTE_ARRAY;
        switch (stage){
            case ACTIVATE_STAGE:
                postData = activationBody.getBytes();
                Logger2.debug("NappsAuth: activation stage message created");
                break;

            case PRIMARY_TOKEN_STAGE:
                List<NameValuePair> tokenPostData = new ArrayList<NameValuePair>();
                tokenPostData.add(new BasicNameValuePair("grant_type", "authorization_code"));
                tokenPostData.add(new BasicNameValuePair("code", authCode));
                tokenPostData.add(new BasicNameValuePair("redirect_uri", "airwatchaza://oauth2"));
                tokenPostData.add(new BasicNameValuePair("client_id", clientId));
                tokenPostData.add(new BasicNameValuePair("scope", "aza"));
                try
                {
                    // Encoded as UTF-8 in the order the pairs were added, giving a body such as
                    // grant_type=authorization_code&code=...&redirect_uri=...&client_id=...&scope=aza.
                    postData = EntityUtils.toByteArray(new UrlEncodedFormEntity(tokenPostData, "UTF-8"));
                    Logger2.debug("NappsAuth: primary Token stage message created");

                }
                catch (Exception e)
                {
                    Logger2.error("NappsAuth: error during creating token fetch url", e);
                }

                break;

            case SECONDARY_TOKEN_STAGE:
                List<NameValuePair> webTokenPostData = new ArrayList<NameValuePair>();
                webTokenPostData.add(new BasicNameValuePair("scope", "web_token"));
                webTokenPostData.add(new BasicNameValuePair("refresh_token", refreshToken));
                webTokenPostData.add(new BasicNameValuePair("grant_type", "refresh_token"));
                webTokenPostData.add(new BasicNameValuePair("web_token_url", webTokenUrl));

                try
                {
                    // With no charset argument the entity uses its library default, unlike the
                    // explicit UTF-8 of the primary stage.
                    postData = EntityUtils.toByteArray(new UrlEncodedFormEntity(webTokenPostData));
                }
                catch (Exception e)
                {
                    Logger2.error("NappsAuth: error during creating token fetch url", e);
                }
        }
        return postData;
    }

    @Override
    public ServerUrl getServerAddress() {
        // The host is parsed again on each call, and only its path is set per stage.
        ServerUrl address = ServerUrl.parse(this.serverHost, true);

        switch (stage){
            case ACTIVATE_STAGE:
                address.setPath("/SAAS/API/1.0/REST/oauth2/activate");
                break;

            case PRIMARY_TOKEN_STAGE:
                address.setPath("/SAAS/API/1.0/oauth2/token");
                break;

            case SECONDARY_TOKEN_STAGE:
                address.setPath("/SAAS/auth/oauthtoken");
        }
        Logger2.debug("NappsAuth: server address for stage" + stage + " = "+ address.toString());
        return address;
    }

    @Override
    protected void handleNotOKResponse(HttpURLConnection httpURLConnection) {
        // The base handling runs first, then the error body is checked for a grant failure.
        super.handleNotOKResponse(httpURLConnection);
        handleTokenError(httpURLConnection);

    }

    @Override
    protected void handleUnauthorizedResponse(HttpURLConnection httpURLConnection)
    {
        super.handleUnauthorizedResponse(httpURLConnection);
        handleTokenError(httpURLConnection);
    }

    /**
     * Reads the error stream into the server response buffer through translateServerResponse, then
     * turns it into a String with the default charset. Only a response that contains
     * "invalid_grant" resets NappsKeys; other errors leave the keys in place. I/O failures while
     * reading are logged and not rethrown.
     */
    private void handleTokenError(HttpURLConnection connection){
        try
        {
            translateServerResponse(connection.getErrorStream());
            String error = new String(getServerResponse());
            Logger2.warn("NappsAuth: Token fetch Failure due to error = "+ error);
            if(!TextUtils.isEmpty(error) && error.contains("invalid_grant"))
            {
                NappsKeys.resetKeys();
                Logger2.warn("NappsAuth: resetting Keys Due to Token Failure due to error = "+ error);
            }
        }
        catch (IOException e)
        {
            Logger2.error("NappsAuth: Error:", e);
        }
    }
}

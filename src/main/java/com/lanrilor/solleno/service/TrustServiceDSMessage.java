package com.lanrilor.solleno.service;

import android.text.TextUtils;

import app.util.Logger2;

import com.lanrilor.solleno.TrustSpecs;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message abstraction for fetching the trust service URI from the device services
 * trust service settings as a http GET request.
 */
public class TrustServiceDSMessage extends HttpGetMessage {
    /**
     * Set only by onResponse; it is true exactly when the last status code was 200.
     */
    private boolean responseOk;
    private String serverUrl;
    private String uri;

    /**
     * Initialize the object with the URL of the device services server.
     */
    public TrustServiceDSMessage(String serverUrl) {
        super("");
        // Null or "" throws IllegalArgumentException; whitespace-only values pass.
        Preconditions2.checkNotEmpty(serverUrl);
        this.serverUrl = serverUrl;
    }


    /**
     * A missing "Uri" key or invalid JSON is logged, and uri keeps its previous value.
     */
    private void parseUri(String response)
    {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            uri =  jsonResponse.getString("Uri");
        } catch (JSONException e) {
            Logger2.e("TrustServiceDSMsg", "error parsing response", e);
        }
    }



    /**
     * Return the address of the trust service settings endpoint.
     */
    @Override
    public ServerUrl getServerAddress() {
        if(!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) // if sending as secure channel.
            serverUrl = "https://" + serverUrl;

        // This local variable shadows the field, so the field is read through this.
        ServerUrl serverUrl = ServerUrl.parse(this.serverUrl, true);
        serverUrl.setPath("/deviceservices/TrustServiceSettings");
        return serverUrl;
    }


    /**
     * Return the trust specification for the server side certificate which is used to send this http message.
     */
    @Override
    protected TrustSpecs getTrustSpecs() {
        return TrustSpecs.AwTrustRootSpecs.INSTANCE;
    }


    public String getUri() {
        return uri;
    }

    public boolean isResponseOk() {
        return responseOk;
    }

    /**
     * The status is read after the superclass has handled the response. uri is parsed only on 200
     * with a non-empty body.
     */
    @Override
    public void onResponse(byte[] response)
    {
        super.onResponse(response);
        if(this.getResponseStatusCode() == 200)
        {
            responseOk = true;

            String response_string = new String(response);

            // This logs the full response body at debug level.
            Logger2.d("TrustServiceDSMsg", "response :" + response_string);
            if(!TextUtils.isEmpty(response_string))
            {
                parseUri(response_string);
            }

        }
        else
            responseOk = false;


    }

}

/*
 * Fetches trust service settings from a fixed path on the host with a GET and keeps two results:
 * whether the status was 200 and the "Uri" string from the JSON body. Read getUri and isSucceeded
 * only after onResponse has run; before that they are null and false.
 */
package com.lanrilor.solleno.messages;

import com.lanrilor.solleno.TrustType;
import android.text.TextUtils;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class TrustServiceDSMessage extends HttpGetMessage {

    private String host;
    private String uri;
    private boolean succeeded;

    public TrustServiceDSMessage(String host){
        super("");
        Preconditions2.checkNotEmpty(host);
        this.host = host;
    }

    private void parseUri(String response){
        try {
            JSONObject responseObject = new JSONObject(response);
            // A malformed body or missing "Uri" key is logged and leaves uri unchanged.
            uri = responseObject.getString("Uri");
        } catch (JSONException e) {
            Logger2.error("TrustServiceDSMessage", "error parsing response");
        }
    }

    public String getUri(){
        return uri;
    }

    public boolean isSucceeded(){
        return succeeded;
    }

    @Override
    public ServerUrl getServerAddress() {
        if(!host.startsWith("http://") && !host.startsWith("https://")){
            host = "https://" + host;
        }
        ServerUrl serverAddress = ServerUrl.parse(host, true);
        serverAddress.setPath("/deviceservices/TrustServiceSettings");
        return serverAddress;
    }

    @Override
    protected TrustType getTrustType() {
        return super.getTrustType();
    }

    @Override
    public void onResponse(byte[] response) {
        super.onResponse(response);
        // A 200 with an empty body still counts as success but leaves uri unset.
        if(getResponseStatusCode() == 200){
            succeeded = true;
            // Decodes with the platform default charset.
            String responseString = new String(response);
            Logger2.debug("TrustServiceDSMessage", "response :" + responseString);
            if(!TextUtils.isEmpty(responseString)){
                parseUri(responseString);
            }
        }else{
            succeeded = false;
        }
    }
}

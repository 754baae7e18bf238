/*
 * Base for POST messages that send JSON with 60-second connect and socket timeouts. onResponse
 * parses the reply into responseJson, which subclasses read afterwards. customHttpHeaders is
 * returned exactly as stored, so it is null unless a subclass fills it.
 */
package com.lanrilor.net;

import android.content.Context;
import android.util.Log;

import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseStagingMessage extends HttpPostMessage
{
    protected JSONObject responseJson;
    protected HashMap customHttpHeaders;

    protected BaseStagingMessage() {
        super(null);
    }

    @Override
    public ServerUrl getServerAddress() {
        // "throw null" raises a NullPointerException, so every subclass that is sent must override
        // this method to supply an address.
        throw null;
    }

    @Override
    protected int getConnectionTimeout() {
        return 60000;
    }

    @Override
    protected int getSoTimeout() {
        return 60000;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public Map getCustomHttpHeaders(){
        return customHttpHeaders;
    }

    /**
     * A null or empty response returns at once, and responseJson keeps whatever value it had
     * before. The bytes are decoded with the platform default charset.
     */
    @Override
    public void onResponse(final byte[] response) {
        if (response == null || response.length == 0) {
            return;
        }
        final String responseString = new String(response);
        if ("".equals(responseString)) {
            Logger2.warn("BaseStagingMessage", "No response was received from the server.");
        }
        else {
            Logger2.debug("BaseStagingMessage", "Response received from server.");
            try {
                responseJson = new JSONObject(responseString);
            }
            catch (JSONException jsonException) {
                // On a parse failure, responseJson is not replaced. The raw response text and the
                // stack trace are reported under PARSE_ERROR, using the Context obtained from
                // Koin.
                PreferenceErrorReporter.reportMessages(KoinJavaComponent.get(Context.class), PreferenceErrorListener.PreferenceErrorCode.PARSE_ERROR, new String[] { "Failed to Parse:" + responseString + " ::JSON Exception::" + Log.getStackTraceString(jsonException) });
            }
        }
        Logger2.debug("BaseStagingMessage", "Json.translate end");
    }

}

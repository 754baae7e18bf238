/*
 * Fetches a console version string with an HTTP GET and keeps the value read from a JSON reply.
 * The constructor stores the console URL, and getServerAddress parses that URL when the request is
 * addressed. send wraps the inherited send so that failures are logged rather than thrown.
 * onResponse receives the body and sets version only when the status is 200.
 */
package com.lanrilor.console;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the console version.
 */
public class ConsoleVersion extends HttpGetMessage
{
    private String version;
    private String consoleUrl;

    protected ConsoleVersion(String consoleUrl)
    {
        super(null);
        this.consoleUrl = consoleUrl;
    }


    @Override
    public String getRequestMethod()
    {
        return "GET";
    }


    @Override
    public ServerUrl getServerAddress() {
        return ServerUrl.parse(consoleUrl, true);
    }


    /**
     * Sends the request for the console version and logs any error.
     */
    @Override
    public void send()
    {
        // This default text is logged for every failure except a malformed URL, which gets its own
        // message below.
        String errorMsg = "Error retrieving Console Version  : ";
        try
        {
            super.send();
        }
        catch(MalformedURLException ex)
        {
            errorMsg = "Error retrieving Console Version - Malformed URL : ";
            Logger2.error(errorMsg, ex);
        }
        catch(Exception ex)
        {
            Logger2.error(errorMsg, ex);
        }

    }

    
    /**
     * version is parsed only on status 200, from the "LanriLor" key. On any other status, or on
     * bad JSON, version keeps its previous value.
     */
    @Override
    public void onResponse(byte[] response)
    {
        // A null body throws IllegalArgumentException here, before the status is read, so it fails
        // even on an error status.
        Preconditions2.checkNotNull(response);

        if (getResponseStatusCode() == 200)
        {
            // The bytes are decoded with the platform default charset.
            String response_string = new String(response);
            Logger2.i("Console_Info", "Response : "+response_string);

            try
            {
                JSONObject jsonResponse = new JSONObject(response_string);
                // getString throws JSONException when the key is absent, so a reply without it
                // also leaves version unchanged.
                version =  jsonResponse.getString("LanriLor");
            }
            catch (JSONException e)
            {
                Logger2.error("Jason Exception while parsing Console version : " + e);
            }
        }
        else
        {
            Logger2.w("Console_Info", String.format("Console Version HTTP Response Status Code: %s", getResponseStatusCode()));
            // Status 500 logs a second warning after the generic status line above.
            if (getResponseStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                Logger2.w("Console_Info", "Console Version HTTP Response Status Code: 500.");

        }

    }
}

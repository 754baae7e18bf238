/*
 * Downloads a proxy auto-config script from one URL with a single blocking HTTP GET and returns
 * its text. Failures are logged and returned as an empty string instead of thrown. These are a
 * malformed URL, a non-200 status, an I/O error, or a body without FindProxyForURL, so callers
 * test the result for emptiness. Each send builds its own client and closes both the response and
 * the client before returning.
 */
package com.lanrilor.gateway.net;

import android.text.TextUtils;

import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import app.util.Logger2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Helper class to send http Message to pac server.
 */
public class PacFileMessage {
    private String url;
    public PacFileMessage(String url){
        super();
        this.url = url;
    }

    /**
     * Checks only for the substring anywhere in the text; the script is neither parsed nor run.
     */
    public boolean isPacScriptValid(String strScriptData) {
        /*
        * You should have at least FindProxyForURL function.
         */
        return strScriptData.contains("FindProxyForURL");
    }

    public String send() {
        HttpClientBuilder builder = HttpClients.custom();
        CloseableHttpResponse response = null;
        CloseableHttpClient httpClient = null;
        String strScript = "";
        try {
            // A URL with no protocol or an unknown one throws MalformedURLException, which is
            // caught below.
            URL url = new URL(this.url);
            Logger2.debug("Proxy", "PAC url source: " + url);
            if (!TextUtils.isEmpty(url.toString())) {

                HttpGet httpget = new HttpGet(url.toString());
                // Prefers the PAC MIME type but accepts any type at lower weight, so a server that
                // labels the file differently still answers.
                httpget.addHeader("accept", "application/x-ns-proxy-autoconfig, */*;q=0.8");
                httpClient = builder.build();
                response = httpClient.execute(httpget);
                // Only a final status of 200 is accepted; a 404 or 304, for example, returns an
                // empty string.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // Reads the whole body into memory, decoding with the charset the entity
                    // declares or the library default.
                    strScript = EntityUtils.toString(response.getEntity());
                    if (!isPacScriptValid(strScript)) {
                        Logger2.info("Proxy", "Error in PAC file.." );
                        strScript = "";
                    }
                } else {
                    Logger2.info("Proxy", "Error fetching PAC file from server." );
                    strScript = "";
                }
            }
        } catch (MalformedURLException e) {
            Logger2.error("Proxy", "PAC URL is malformed.", e);
            strScript = "";
        } catch (ClientProtocolException e) {
            Logger2.error("Proxy", "Protocol error while getting PAC file.", e);
            strScript = "";
        } catch (IOException e) {
            Logger2.error("Proxy", "Error getting PAC file.", e);
            strScript = "";
        } finally {
            // Close failures are only logged, so they never change the script that is returned.
            try {
                if (response != null) {
                    response.close();
                }
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (IOException e) {
                Logger2.info("Proxy", String.format("Error while getting PAC file : %s", e.getMessage()));

            } catch (Exception e) {
                Logger2.error("Proxy", "Error closing response after fetching PAC file.", e);
            }
        }
        return strScript;

    }

}

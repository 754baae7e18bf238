/*
 * Performs an NTLM handshake on top of AWHttpURLConnection. A 401 or 407 response leads to a Type1
 * message, and a second 401 or 407 leads to a Type3 message built from the server challenge and
 * the stored username and password, with the request body replayed. A third 401 or 407 prompts the
 * user for credentials through the activity context and runs the whole handshake again
 * recursively, with retryCount limiting the rounds. Each leg releases the connection, reopens it
 * and sets the auth header before connecting, since an HttpURLConnection cannot take new request
 * headers once connected.
 */
package com.lanrilor.gateway.clients;

import android.content.Context;

import com.lanrilor.gateway.auth.ApacheNTLMEngine;
import com.lanrilor.gateway.clients.utils.IACredentialsManagerFactory;

import lombok.SneakyThrows;

import app.util.Logger2;

import java.io.OutputStream;
import java.net.HttpURLConnection;

public class NtlmHttpURLConnection
        extends AWHttpURLConnection
{

    public NtlmHttpURLConnection(final HttpURLConnection connection){
        super(connection, false);
    }

    public NtlmHttpURLConnection(final Context context, final HttpURLConnection connection){
        super(context, connection, false);
    }

    public NtlmHttpURLConnection(final HttpURLConnection connection, boolean reload){
        super(connection, reload);
    }

    public NtlmHttpURLConnection(final Context context, final HttpURLConnection connection, boolean reload){
        super(context, connection, reload);
    }

    @Override
    @SneakyThrows
    protected void authenticate(){
        connect();
        String type3Message = null;
        OutputStream requestOutputStream = null;

        try{
            int respCode = connection.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED || respCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                // Limits the prompt-and-retry rounds to four. Each prompt raises retryCount by
                // one, and once it exceeds 3, the next 401 or 407 entry returns and resets it to 0
                // so a later authenticate call starts fresh.
                if (retryCount > 3) {
                    retryCount = 0;
                    return;
                }
                releaseConnection(connection);
                AuthRequestResponseModel type1Response = getAuthRequestResponse(respCode);
                if(type1Response == null || type1Response.getAuthScheme() == null) {
                    return;
                }
                String type1Message = createType1Message();
                if(type1Message == null) {
                    return;
                }
                // A new connection is needed because request properties cannot be set on a
                // connection that has already connected.
                reopenConnection();
                // The header name and scheme come from the parsed challenge, and the value has the
                // form "<scheme> <message>".
                connection.setRequestProperty(type1Response.getHeaderName(), type1Response.getAuthScheme() + " " +type1Message);

                connection.connect();
                respCode = connection.getResponseCode();
            }
            if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED || respCode == HttpURLConnection.HTTP_PROXY_AUTH) {

                releaseConnection(connection);
                AuthRequestResponseModel type3Response = getAuthRequestResponse(respCode);
                if(type3Response == null || type3Response.getAuthScheme() == null || type3Response.getChallenge() == null) {
                    return;
                }
                type3Message = createType3Message(type3Response.getChallenge());
                if(type3Message == null) {
                    return;
                }
                reopenConnection();
                connection.setRequestProperty(type3Response.getHeaderName(), type3Response.getAuthScheme() + " " + type3Message);
                connection.connect();

                // The body is written only on the Type3 leg, the request expected to complete the
                // handshake.
                if(requestBody != null && doOutput) {
                    requestOutputStream = connection.getOutputStream();
                    requestBody.writeTo(requestOutputStream);
                    requestOutputStream.flush();
                }
                respCode = connection.getResponseCode();
            }
            if (respCode == HttpURLConnection.HTTP_UNAUTHORIZED || respCode == HttpURLConnection.HTTP_PROXY_AUTH) {
                releaseConnection(connection);
                if(activityContext != null) {
                    Logger2.debug("NtlmHttpURLConnect", "NTLM auth failed with existing credentials. Showing UI Dialog");
                    // The retried handshake builds its Type3 message from getUsername and
                    // getPassword again, so credentials updated by this call take effect in the
                    // recursive attempt.
                    IACredentialsManagerFactory.INSTANCE.getIaCredentialsManager().promptAndUpdateCredentials(activityContext, connection.getURL().getHost());

                    Logger2.debug("NtlmHttpURLConnect", "Resuming NTLM auth after wait");
                    reopenConnection();
                    retryCount++;
                    authenticate();
                } else {
                    Logger2.debug("NtlmHttpURLConnect", "NTLM auth failed with existing credentials. Activity context not passed. Failing auth request.");
                }
            }
        } finally {
            if(requestOutputStream != null){
                requestOutputStream.close();
            }
            // Cleared only when this call ends. A recursive retry runs inside this try, so it can
            // still replay the body before the outer call clears it.
            requestBody = null;
        }
    }

    private String createType1Message() {
        String type1Message = null;
        try {
            // Null is returned when generation fails, and authenticate then stops without sending
            // a header.
            type1Message = ApacheNTLMEngine.getType1Message(null, null);
        }
        catch (ApacheNTLMEngine.NtlmHeaderGenerationException e) {
            Logger2.error("Error generating NTLM Type1 header.", e);
        }
        return type1Message;
    }

    /**
     * nonce is the server challenge taken from the second 401 or 407 response. Null is returned
     * when generation fails, and authenticate then stops.
     */
    protected String createType3Message(String nonce) {
        String type3Message = null;
        try {
            type3Message = ApacheNTLMEngine.getType3Message(getUsername(), getPassword(), null, null, nonce);
        }
        catch (ApacheNTLMEngine.NtlmHeaderGenerationException e) {
            Logger2.error("Error generating NTLM Type1 header.", e);
        }
        return type3Message;
    }

}

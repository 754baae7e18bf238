/*
 * Answers OkHttp authentication challenges by reading the response's WWW-Authenticate headers and
 * retrying the request with an NTLM or Basic Authorization header, preferring NTLM when both are
 * offered. Flags on the instance record which step has already been sent. When a completed attempt
 * is challenged again, the instance asks the credentials manager to prompt the user, which needs a
 * Context, and retries only if that update reports success. Usernames and passwords come from the
 * LandeRel store when the host is enabled there and a username is set, then from the per-host
 * cache, then empty values.
 */
package com.lanrilor.gateway.clients;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.gateway.auth.ApacheNTLMEngine;
import com.lanrilor.gateway.clients.utils.IACredentialsManagerFactory;
import com.lanrilor.gateway.clients.utils.UpdateCredentialsResult;
import com.lanrilor.login.Credentials2;

import app.landerel.LandeRelDataModel;
import app.landerel.LandeRelDataModelImpl;

import java.util.List;

import app.util.Logger2;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AWOkHttpAuthenticator implements Authenticator {
    /**
     * Handshake progress for NTLM: Type 1 sent, then Type 3 sent; both are cleared together when a
     * second full attempt triggers a prompt.
     */
    private boolean ntlmType1Sent = false;
    private boolean ntlmType3Sent = false;
    /**
     * Set after a Basic header is sent, so the next Basic challenge on this instance is treated as
     * a rejection.
     */
    private boolean basicAttempted = false;
    private LandeRelDataModel credentialStore;
    private Context context;
    /**
     * When true, the stored username is sent with its domain; otherwise the domain-less form is
     * used.
     */
    private final boolean useFallbackCredentials;
    public static final String TAG = "AWOkHttpAuthentictr";

    public AWOkHttpAuthenticator(boolean useFallbackCredentials)
    {
        this.credentialStore =  new LandeRelDataModelImpl();
        this.useFallbackCredentials = useFallbackCredentials;
    }

    /**
     * Only instances built with a Context can prompt; without one, a repeated challenge ends
     * authentication.
     */
    public AWOkHttpAuthenticator(Context context, boolean useFallbackCredentials)
    {
        this.credentialStore =  new LandeRelDataModelImpl();
        this.context= context;
        this.useFallbackCredentials = useFallbackCredentials;
    }

    @Override
    public Request authenticate(final Route route, final Response response) {

        // Returning null from this method makes OkHttp stop retrying and deliver the challenged
        // response as is.
        List<String> authentations = response.headers("www-authenticate");

        if (authentations == null || authentations.isEmpty()) {
            return null;
        }

        boolean doBasic = false;
        boolean doNtlm = false;
        String ntlmChallenge = null;

        // If several NTLM headers arrive, the last one becomes the challenge used below.
        for (String authentication : authentations) {

            // Takes the auth scheme, the first space-separated token, e.g. "NTLM TlRMTVNT..."
            // gives "NTLM".
            String authScheme = extractUsername(authentication);

            if (authScheme.equalsIgnoreCase("NTLM")) {
                doNtlm = true;
                ntlmChallenge = authentication;
            } else if (authScheme.equalsIgnoreCase("Basic")) {
                doBasic = true;
            }
        }

        if (!doBasic && !doNtlm)
            return null;

        // NTLM wins when the server offers both schemes.
        if (doNtlm)
            return authenticateNtlm(response, ntlmChallenge);
        else // doBasic == true
            return authenticateBasic(response);

    }

    private String extractUsername(String authenticationChallenge) {
        // A leading space yields an empty first token, which matches neither scheme.
        String[] blocks = authenticationChallenge.split(" ");
        return blocks[0];
    }

    /**
     * Same lookup order as usernameFor, so the name and password come from one source.
     */
    private char[] passwordFor(String host) {
        if (hasStoredCredentials(host)) {
            return credentialStore.getPasswordChars();
        }

        Credentials2 cred1 = credentialStore.getNonLandeRelCache(host);

        if (cred1 != null) {
            return cred1.getPassword();
        }

        return "".toCharArray();
    }

    private String usernameFor(String host) {
        if (hasStoredCredentials(host)) {
            if(useFallbackCredentials) {
                return credentialStore.getFullUsername();
            } else {
                return credentialStore.getUsernameWithoutDomain();
            }
        }

        Credentials2 cred1 = credentialStore.getNonLandeRelCache(host);

        if (cred1 != null) {
            return cred1.getUsername();
        }

        return "";
    }

    private Request authenticateNtlm(Response response, String ntlmChallenge) {

        // Type 1 alone means the server's reply is the Type 2 challenge, answered below; both
        // flags set means a Type 3 was rejected.
        if (ntlmType1Sent) {
            if (ntlmType3Sent) {
                ntlmType3Sent = false;
                ntlmType1Sent = false;

                if (context != null) {
                    Logger2.debug(TAG, "Already attempted NTLM type 1 and type 3. Showing auth dialog.");
                    String url=response.request().url().host();
                    UpdateCredentialsResult result = IACredentialsManagerFactory.INSTANCE.getIaCredentialsManager().promptAndUpdateCredentials(context, url);
                    Logger2.debug(TAG, "Resuming network request after wait.");

                    // On an accepted result the method falls through and restarts the handshake
                    // with the updated credentials.
                    if(result == UpdateCredentialsResult.SUCCESS || result == UpdateCredentialsResult.PARTIAL_SUCCESS_APP_LEVEL_SUCCESS_ANCHOR_APP_FAILED) {
                        // credentials updated; continue with the new ones
                    } else {
                        // prompting failed or was dismissed
                        Logger2.debug(TAG, "Updating credentials failed.");
                        return null;
                    }
                } else {
                    Logger2.debug(TAG, "Context null. Unable to show auth dialog.");
                    return null;
                }
            }
        }

        // A bare "NTLM" gives one token and starts the handshake; "NTLM <challenge>" gives two and
        // is answered with Type 3; any other count gives up.
        String[] data = ntlmChallenge.trim().split(" ");

        if (data.length == 1) { // NTLM

            try {

                // Domain and workstation are passed as null.
                String ntlmType1 = "NTLM " + ApacheNTLMEngine.getType1Message(null, null);
                ntlmType1Sent = true;
                return response.request().newBuilder().header("Authorization", ntlmType1).build();

            } catch (ApacheNTLMEngine.NtlmHeaderGenerationException e) {
                Logger2.error(TAG,"Error generating NTLM Type1 header.", e);
                return null;
            }

        } else if (data.length == 2) {

            String challenge = data[1];

            try {

                String url=response.request().url().host();
                // Credentials are looked up by the request's host, matching the host-keyed store
                // and cache.
                String ntlmType3 =
                        "NTLM " +
                                ApacheNTLMEngine.getType3Message(usernameFor(url),
                                        passwordFor(url), null, null, challenge);
                ntlmType3Sent = true;
                return response.request().newBuilder().header("Authorization", ntlmType3).build();

            } catch (ApacheNTLMEngine.NtlmHeaderGenerationException e) {
                Logger2.error(TAG,"Error generating NTLM Type3 header.", e);
                return null;
            }
        }

        return null;
    }

    private Request authenticateBasic(Response response) {

        String url = response.request().url().host();

        // A Basic challenge after a Basic header was already sent means the credentials were
        // refused.
        if (basicAttempted) {

            basicAttempted = false;

            if (context != null) {

                Logger2.debug(TAG, "Already attempted Basic auth. Showing auth dialog.");

                UpdateCredentialsResult result = IACredentialsManagerFactory.INSTANCE.getIaCredentialsManager().promptAndUpdateCredentials(context, url);

                Logger2.debug(TAG, "Resuming network request after wait.");

                if(result == UpdateCredentialsResult.SUCCESS || result == UpdateCredentialsResult.PARTIAL_SUCCESS_APP_LEVEL_SUCCESS_ANCHOR_APP_FAILED) {
                    // credentials updated; continue with the new ones
                } else {
                    // prompting failed or was dismissed
                    Logger2.debug(TAG, "Updating credentials failed.");
                    return null;
                }
            }
            else {
                Logger2.debug(TAG, "Context null. Unable to show auth dialog.");
                return null;
            }
        }


        // Read after any prompt, so credentials updated by the dialog are used.
        String username = usernameFor(url);
        char[] password = passwordFor(url);

        if (username == null || password == null)
            return null;

        // OkHttp builds the "Basic " value from the Base64 of "username:password".
        String credentials = Credentials.basic(username, new String(password));
        basicAttempted = true;
        return response.request().newBuilder().header("Authorization", credentials).build();
    }

    private boolean hasStoredCredentials(String url) {

        // The host counts as having stored credentials only if it is LandeRel-enabled and a
        // domain-less username is set; an empty username falls back to the per-host cache.
        if (credentialStore.isHostLandeRelEnabled(url) && !TextUtils.isEmpty(credentialStore.getUsernameWithoutDomain()))
            return true;

        return false;
    }
}

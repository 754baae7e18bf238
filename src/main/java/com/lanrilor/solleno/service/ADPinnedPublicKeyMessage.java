package com.lanrilor.solleno.service;

import android.text.TextUtils;

import app.appinfo.AppInfoReflector;

import app.util.Logger2;

import com.lanrilor.solleno.TrustSpecs;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message abstraction for fetching Pinned public keys from AD as a http GET request.
 * <p/>
 * The service call returns a JSON object that maps each host to an array of pins.
 */
public class ADPinnedPublicKeyMessage extends HttpGetMessage {

    /**
     * Chosen once at class load from whether the app is debuggable; the host URL is appended after
     * "URL=" exactly as given.
     */
    public static final String registryUrl = AppInfoReflector.isDebuggable() ? "https://autodiscovery.dev.example/autodiscovery/HostRegistry.aws?URL="
            : "https://discovery.example/autodiscovery/HostRegistry.aws?URL=";
    private boolean success = false;
    private final String hostUrl;
    private PinnedKeySet pinnedKeys;


    /**
     * Initialize the object with the URL to fetch the pinned public keys for.
     * This should be the URL that is used in the application.
     */
    public ADPinnedPublicKeyMessage(String hostUrl) {
        // The real address is built in getServerAddress from registryUrl and hostUrl.
        super("");

        // Null or zero-length host URLs are rejected here, so getServerAddress never appends an
        // empty value.
        if (TextUtils.isEmpty(hostUrl)) {
            throw new IllegalArgumentException("Host URL should not be empty");
        }
        this.hostUrl = hostUrl;
    }


    /**
     * Return the address of the autodiscovery server.
     */
    @Override
    public ServerUrl getServerAddress() {
        String urlString = registryUrl + hostUrl;
        Logger2.d("ADPinnedPublicKeyMg", "getServerAddress " + urlString);
        return ServerUrl.parse(urlString, true);
    }


    /**
     * Return the trust specification for the server side certificate which is used to send this http message.
     */
    @Override
    protected TrustSpecs getTrustSpecs() {
        return TrustSpecs.PinnedKeyStoreSpecs.INSTANCE;
    }

    public PinnedKeySet getPinnedKeys() {
        return pinnedKeys;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * A blank body or one containing the error text sets success to false. Any other body sets
     * success to true before parsing; a JSONException sets it back to false.
     */
    @Override
    public void onResponse(byte[] response) {
        // A null body throws IllegalArgumentException before any state changes.
        Preconditions2.checkNotNull(response);
        Logger2.d("ADPinnedPublicKeyMg", "Received Response");

        String adPinnedCertResponse = new String(response);
        // Check for an empty response and for the unexpected server error
        if ("".equalsIgnoreCase(adPinnedCertResponse.trim())) {
            Logger2.d("ADPinnedPublicKeyMg", "Received Empty response from server.");
            success = false;
            return;
        } else if (adPinnedCertResponse.contains("unexpected error occurred")) {
            Logger2.d("ADPinnedPublicKeyMg", "An error occurred during AD pinned cert fetch.");
            success = false;
            return;
        }
        success = true;
        Logger2.i("ADPinnedPublicKeyMg", "Response received successfully");

        try {
            JSONObject json = new JSONObject(adPinnedCertResponse);
            pinnedKeys = new PinnedKeySet(json);
        } catch (JSONException e) {
            Logger2.e("ADPinnedPublicKeyMg", "could not parse trust service response", e);
            success = false;
        }
    }
}

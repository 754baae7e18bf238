/*
 * Builds and parses the HTTP exchange that asks the server for an attestation nonce. The request
 * is a JSON POST of the device id and bundle id. It is signed through an HMAC header built from
 * the constructor's bytes and the same ids, and sent to the GenerateNonce path on the given host.
 * onResponse fills in the nonce, the error message and the Play Integrity flag, which the getters
 * return afterwards.
 */
package com.lanrilor.safetynet.online;

import android.text.TextUtils;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.Logger2;
import app.util.ArrayUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateNonceMessage extends HttpPostMessage {
    private String bundleId;
    private String deviceUid;
    private String errorMessage;
    private boolean playIntegritySupported;
    private String nonce;
    private String serverHost;

    GenerateNonceMessage(String deviceUid, String bundleId, String serverHost, byte[] data) {
        super("");
        this.deviceUid = deviceUid;
        this.bundleId = bundleId;
        this.serverHost = serverHost;
        // The header is set once here, so the ids it signs are the same ones getPostData sends in
        // the body.
        setHMACHeader(new HMACHeader(data, bundleId, deviceUid));
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("deviceUid", this.deviceUid);
            jsonData.put("bundleId", this.bundleId);
            // Encoded as UTF-8; on a JSON or encoding error the failure is logged and null is
            // returned instead of a body.
            return jsonData.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            Logger2.error("GenerateNonceMsg", "Error building JSON message payload.", e);
            return null;
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        // Parsed from the stored host on each call, then given the fixed nonce path.
        ServerUrl serverUrl = ServerUrl.parse(this.serverHost, true);
        serverUrl.setPath("DeviceServices/SafetyNetAttestation/GenerateNonce");
        return serverUrl;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getNonce() {
        return this.nonce;
    }

    boolean isPlayIntegritySupported() {
        return this.playIntegritySupported;
    }

    @Override
    public void onResponse(byte[] data) {
        // Null or empty data leaves every result field untouched, so the getters keep their
        // earlier values, which are null or false on a fresh instance.
        if (ArrayUtils.isEmptyBytes(data)) {
            return;
        }
        // Decoded with the platform default charset.
        String sz = new String(data);
        if (TextUtils.isEmpty(sz)) {
            this.errorMessage = "No response was received from server.";
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(sz);
            // optString yields an empty string for a missing key and optBoolean yields false, so a
            // reply without ErrorMessage still sets errorMessage to empty.
            this.nonce = jsonObject.optString("Nonce");
            this.errorMessage = jsonObject.optString("ErrorMessage");
            this.playIntegritySupported = jsonObject.optBoolean("playIntegritySupported");
        } catch (JSONException e) {
            this.errorMessage = "Error in parsing JSON from response " + e.getMessage();
        }
    }
}

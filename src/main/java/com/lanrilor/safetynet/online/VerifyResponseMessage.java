/*
 * Builds and parses the HTTP exchange that sends an attestation result to the server for
 * verification. The JSON POST carries the device and bundle ids plus either an error code or the
 * attestation statement, and optionally an integrity token. It goes to the Verify path of the
 * given host with an HMAC header built from the constructor's bytes and ids. onResponse stores the
 * server's compromised flag, status code and error message for the getters.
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

public class VerifyResponseMessage extends HttpPostMessage {
    private String attestationStatement;
    private String bundleId;
    private int compromisedStatusCode;
    private String deviceUid;
    private int errorCode;
    private String errorMessage;
    private boolean deviceCompromised;
    private String serverHost;
    private String integrityToken;

    VerifyResponseMessage(String deviceUid, String bundleId, String attestationStatement, String integrityToken, int errorCode, String serverHost, byte[] data) {
        super("");
        this.deviceUid = deviceUid;
        this.bundleId = bundleId;
        this.attestationStatement = attestationStatement;
        this.errorCode = errorCode;
        this.serverHost = serverHost;
        this.integrityToken = integrityToken;
        // Signing uses the same bundleId and deviceUid that getPostData places in the body.
        setHMACHeader(new HMACHeader(data, bundleId, deviceUid));
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        Exception thrownExcpetion;
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("deviceUid", this.deviceUid);
            jsonData.put("bundleId", this.bundleId);
            // -1 means no error code was reported
            if (this.errorCode != -1) {
                jsonData.put("ErrorCode", this.errorCode);
            } else if (this.attestationStatement != null) {
                jsonData.put("AttestationStatement", this.attestationStatement);
            }

            // Added independently of the branch above, so a body can carry ErrorCode and
            // integrity_token together.
            if (this.integrityToken != null)
                jsonData.put("integrity_token", this.integrityToken);

            return jsonData.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            // Both catch blocks log the same message and return null, leaving the caller with no
            // body.
            thrownExcpetion = e;
            Logger2.error("VerifyResponseMsg", "Error building JSON message payload.", thrownExcpetion);
            return null;
        } catch (UnsupportedEncodingException e2) {
            thrownExcpetion = e2;
            Logger2.error("VerifyResponseMsg", "Error building JSON message payload.", thrownExcpetion);
            return null;
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        // Same host handling as the nonce request, but with the Verify path.
        ServerUrl serverUrl = ServerUrl.parse(this.serverHost, true);
        serverUrl.setPath("DeviceServices/SafetyNetAttestation/Verify");
        return serverUrl;
    }

    public int getCompromisedStatusCode() {
        return this.compromisedStatusCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isDeviceCompromised() {
        return this.deviceCompromised;
    }

    @Override
    public void onResponse(byte[] data) {
        // Null or empty bytes and an empty decoded string both set the same message, and every
        // other path also assigns errorMessage, so it is never null after onResponse runs.
        if (ArrayUtils.isEmptyBytes(data)) {
            this.errorMessage = "No response was received from server.";
            return;
        }
        String sz = new String(data);
        if (TextUtils.isEmpty(sz)) {
            this.errorMessage = "No response was received from server.";
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(sz);
            // Missing keys fall back to false and 0, and ErrorMessage falls back to an empty
            // string, so a parsed reply always overwrites all three fields.
            this.deviceCompromised = jsonObject.optBoolean("IsDeviceCompromised");
            this.compromisedStatusCode = jsonObject.optInt("CompromisedStatusCode");
            this.errorMessage = jsonObject.optString("ErrorMessage");
        } catch (JSONException e) {
            this.errorMessage = "Error in parsing JSON from response " + e.getMessage();
        }
    }
}

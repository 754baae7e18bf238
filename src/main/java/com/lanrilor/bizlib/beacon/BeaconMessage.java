/*
 * Sends a device beacon as a JSON POST to the "beacon" endpoint and interprets the server's reply.
 * getPostData serializes the BeaconEntity given at construction. onResponse stores the parsed
 * reply in responseJson, which getBeaconStatus and isSuccess read afterwards, so they only give a
 * real status once a valid response has arrived. Empty or malformed replies are logged and
 * reported as a beacon send failure through PreferenceErrorReporter.
 */
package com.lanrilor.bizlib.beacon;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.storage.PreferenceErrorListener;

import app.securechannel.ChannelDetails;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.di2.KoinSetup;

import beacon2.BeaconEntity;

public class BeaconMessage extends HttpPostMessage implements ChannelDetails {

    private final static String logTag = "BeaconMessage";
    /**
     * Stays null until a non-empty body parses as JSON; a later bad reply leaves the earlier value
     * in place.
     */
    private JSONObject responseJson;
    private final BeaconEntity beaconData;
    private final ServerUrl serverAddress;

    public BeaconMessage(String comment, BeaconEntity beaconData, ServerUrl serverAddress) {
        super(comment);
        this.beaconData = beaconData;
        this.serverAddress = serverAddress;
    }

    @Override
    public String getEndpoint() {
        return "beacon";
    }

    @Override
    public Map getHeaders() {
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // The payload is rebuilt on each call and encoded with the platform default charset.
        return beaconData.buildPayload().toString().getBytes();
    }

    @Override
    public void onResponse(byte[] response) {
        // A null body is treated like an empty one, so both take the warning-and-report path
        // below.
        String jsonResponseString = response != null ? new String(response) : "";
        if (TextUtils.isEmpty(jsonResponseString)) {
            Logger2.warning(logTag, "No beacon response was received from the server.");
            PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.BEACON_SEND_FAILURE, "Beacon response is empty!");
            return;
        }
        Logger2.debug(logTag, "Beacon response received from server: " + jsonResponseString);

        try {
            // If parsing fails the assignment never happens, so getBeaconStatus still sees the
            // previous object or null.
            responseJson = new JSONObject(jsonResponseString);
        } catch (JSONException e) {
            Logger2.error(logTag, "There was an error in parsing the JSON from the response from LanriLor." + " " + e.getMessage());
            PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.BEACON_SEND_FAILURE, "Malformed beacon response JSON " + e.getMessage());
        }
    }

    @Override
    public ServerUrl getServerAddress() {
        return serverAddress;
    }

    public BeaconResponseStatusCode getBeaconStatus() {
        BeaconResponseStatusCode status = BeaconResponseStatusCode.UNKNOWN;

        try {
            JSONObject jsonObject;
            // getJSONObject throws instead of returning null when "d" is missing, so that case
            // lands in the catch and is reported; the null check only guards responseJson.
            if (responseJson != null && (jsonObject = responseJson.getJSONObject("d")) != null) {
                // Example: {"d":{"Status":412}} gives HTTP_PRECON_FAILED, while any value other
                // than 1, -1 or 412 leaves UNKNOWN.
                switch (jsonObject.getInt("Status")) {
                    case 1:
                        status = BeaconResponseStatusCode.SUCCESS;
                        break;
                    case -1:
                        status = BeaconResponseStatusCode.DEVICE_RECORD_INVALID;
                        break;
                    case 412:
                        status = BeaconResponseStatusCode.HTTP_PRECON_FAILED;
                        break;
                }
            }

        } catch (JSONException e) {
            Logger2.error(logTag, "There was an error in parsing the JSON response from the server." + " " + e.getMessage());
            PreferenceErrorReporter.reportMessages((Context) KoinSetup.resolve(Context.class), PreferenceErrorListener.PreferenceErrorCode.BEACON_SEND_FAILURE, "Malformed beacon status JSON " + e.getMessage());
        }

        return status;
    }

    public boolean isSuccess() {
        // Re-reads responseJson on every call, so a malformed status is reported again each time
        // this is called.
        return this.getBeaconStatus() == BeaconResponseStatusCode.SUCCESS;
    }
}

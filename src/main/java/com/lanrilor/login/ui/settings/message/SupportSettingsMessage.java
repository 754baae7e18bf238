package com.lanrilor.login.ui.settings.message;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.securechannel.ChannelDetails;

import app.settings.SupportSettings;

import app.util.Logger2;

import java.util.Map;

import maps.MapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the message used to get the support settings
 */
public class SupportSettingsMessage extends HttpPostMessage implements ChannelDetails {

    private final String serverUrl;
    private final String deviceUid;

    // this will be the data retrieved from server
    private SupportSettings supportInfo;

    /**
     * Creates the support settings message
     *
     * @param serverUrl         host of the server
     * @param uid               the uid of the device
     */
    public SupportSettingsMessage(String serverUrl, String uid) {
        // Endpoint, headers and path are supplied by the overrides below.
        super("");
        this.serverUrl = serverUrl;
        this.deviceUid = uid;
    }

    @Override
    public String getEndpoint() {
        return "supportInfo";
    }

    @Override
    public Map getHeaders() {
        return MapUtils.singletonMap("msg", "sdk");
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    /**
     * Builds a body such as {"request":{"DeviceType":5,"Uid":"abc"}}. A JSONException is logged
     * and rethrown unchecked, so this never returns null.
     */
    @Override
    public byte[] getPostData() {
        JSONObject request = new JSONObject();
        JSONObject internalRequest = new JSONObject();
        try {
            internalRequest.put("DeviceType", 5);
            internalRequest.put("Uid", deviceUid);

            request.put("request", internalRequest);
        } catch (JSONException e) {
            Logger2.log("SupportSettingsMsg", "failed to generate the support details request message");
            throw new RuntimeException(e);
        }
        return request.toString().getBytes();
    }

    /**
     * the server address of the current message
     */
    @Override
    public ServerUrl getServerAddress() {
        // The path set here replaces any path given in serverUrl; only the host part of serverUrl
        // is kept.
        ServerUrl serverAddress = ServerUrl.parse(serverUrl, false);
        serverAddress.setPath("/deviceservices/DeviceInfo.svc/GetSupportInfo");
        return serverAddress;
    }

    /**
     * get the support info from the server
     */
    public SupportSettings getSupportInfo() {
        // Never null. Before a response arrives, or when parsing failed, this returns a
        // SupportSettings with empty email and phone.
        if (supportInfo != null) {
            return supportInfo;
        }
        return new SupportSettings("", "");
    }

    /**
     * handle the response from server
     */
    @Override
    public void onResponse(byte[] response) {

        // Expects {"d":{"Email":...,"Telephone":...}}. A missing key or bad JSON is only logged,
        // and any earlier supportInfo is kept.
        String responseJsonText = new String(response);
        try {
            JSONObject granularInfo = new JSONObject(responseJsonText).getJSONObject("d");
            String email = granularInfo.getString("Email");
            String phoneNumber = granularInfo.getString("Telephone");
            supportInfo = new SupportSettings(email, phoneNumber);
        } catch (JSONException e) {
            Logger2.logException("SupportSettingsMsg", "failed to parse the json response from server", e);
        }
    }
}

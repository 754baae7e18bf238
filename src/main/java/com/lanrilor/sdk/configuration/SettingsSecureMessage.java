/*
 * Requests settings by HTTP POST with an empty body. The request goes to the same SettingsEndpoint
 * query string as SettingsMessage, and the ChannelDetails endpoint name and a config header
 * describe it to a secure channel. The constructor captures the device id and user agent from the
 * enrollment model. onResponse accepts only a non-null, non-blank body without the error phrase.
 * Callers read isSuccess and getResponse after send, which logs exceptions instead of throwing
 * them.
 */
package com.lanrilor.sdk.configuration;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.securechannel.ChannelDetails;
import maps.MapUtils;
import app.util.Logger2;

import java.net.MalformedURLException;
import java.util.Map;

public class SettingsSecureMessage extends HttpPostMessage implements ChannelDetails {
    /**
     * Stays false until onResponse accepts a body.
     */
    private boolean success = false;
    private String uid;
    /**
     * Null until a body is accepted; a later rejected reply leaves the earlier body in place.
     */
    private String response;
    private String bundleId;
    private ServerUrl serverAddress;
    private String configTypeId;
    private String groupId;

    public SettingsSecureMessage(SDKDataModel enrollmentInfo, ServerUrl sa, String configTypeId, String groupId, String bundleId) {
        super(enrollmentInfo.getUserAgent());

        uid = enrollmentInfo.getDeviceId();
        this.bundleId = bundleId;
        serverAddress = sa;
        this.configTypeId = configTypeId;
        this.groupId = groupId;
    }

    @Override
    public String getEndpoint() {
        return "settingsEndPoint";
    }

    @Override
    public Map getHeaders() {
        // Sends the config type id as a "config" header as well as in the query string.
        return MapUtils.singletonMap("config", configTypeId);
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public byte[] getPostData() {
        return new byte[0];
    }

    @Override
    public ServerUrl getServerAddress() {
        String endpoint = String.format("DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s",
                uid,
                configTypeId,
                bundleId,
                groupId);


        // Overwrites the path of the ServerUrl given at construction on every call.
        serverAddress.setPath(endpoint);
        return serverAddress;
    }

    public String getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onResponse(byte[] bytes) {
        // A null body fails before decoding, because new String(null) would throw.
        if (bytes == null) {
            Logger2.debug("SettingsSecureMsg", "onResponse bytes is null!");
            success = false;
            return;
        }
        // Decodes with the platform default charset.
        String responseBody = new String(bytes);

        if ("".equalsIgnoreCase(responseBody.trim())) {
            Logger2.info("SettingsSecureMsg", "Empty response from server.");
            success = false;

        } else if (responseBody.toLowerCase().contains("unexpected error occurred")) {
            // Lower-casing first makes the match ignore case, so "Unexpected Error Occurred" is
            // also treated as failure.
            Logger2.info("SettingsSecureMsg", "An error occurred during the Settings Retrieval.");
            success = false;
        } else {
            success = true;
            response = responseBody;
            Logger2.debug("SettingsSecureMsg", "Response received successfully");
            String.format("Response: %s", responseBody);
        }
    }

    @Override
    public void send() {
        // The MalformedURLException catch comes before the general one because a superclass catch
        // placed first would make it unreachable.
        try {
            super.send();
        } catch (MalformedURLException ex) {
            Logger2.error("SettingsSecureMsg", "Error retrieving Browser Settings - Malformed URL : ", ex);
        } catch (Exception e) {
            Logger2.error("SettingsSecureMsg", "Error retrieving Browser Settings : ", e);
        }
    }
}

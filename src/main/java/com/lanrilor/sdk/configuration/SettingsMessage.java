/*
 * Fetches settings by HTTP GET from a settings endpoint. Its query string is built from the device
 * id, config type, bundle id and group id given at construction. getServerAddress writes that path
 * into the shared ServerUrl on each call. onResponse marks success and keeps the body only for
 * status 200 with non-blank text that lacks an error phrase. send logs every exception from the
 * base send instead of rethrowing it.
 */
package com.lanrilor.sdk.configuration;

import com.lanrilor.core.CoreSettings;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.util.Logger2;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

@Deprecated(since = "Not recommended since 19.11, use SecureMessage endpoint instead")
public class SettingsMessage extends HttpGetMessage {
    private String configTypeId;
    private String groupId;
    private String bundleId;
    private String response;
    private ServerUrl serverAddress;
    private boolean success;
    private String uid;

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override protected byte[] getPostData() {
        return new byte[0];
    }

    @Override
    public ServerUrl getServerAddress() {
        // Values are inserted as given, and a null field becomes the text "null". For example uid
        // abc, configTypeId 7, bundleId b and groupId g give
        // ...uid=abc&configtypeid=7&bundleid=b&deviceType=5&groupid=g.
        String endpoint = String.format("DeviceServices/android/SettingsEndpoint.aspx?uid=%s&configtypeid=%s&bundleid=%s&deviceType=5&groupid=%s",
                uid,
                configTypeId,
                bundleId,
                groupId);

        // This changes the ServerUrl passed to the constructor, so anything else holding that
        // object sees the new path.
        serverAddress.setPath(endpoint);
        return serverAddress;
    }


    @Override
    public void onResponse(byte[] bytes) {
        CoreSettings.inspectResponse(bytes);
        // Decodes with the platform default charset.
        String responseBody = new String(bytes);
        int statusCode = getResponseStatusCode();

        // The status code is checked first, so a non-200 reply fails without its body being
        // examined.
        if (statusCode != 200) {
            Logger2.info("Setting_Msg", String.format("AdditionalSettingsMessage HTTP Response Status Code: %s", Integer.valueOf(getResponseStatusCode())));

            if (getResponseStatusCode() == 500) {
                Logger2.info("Setting_Msg", "AdditionalSettingsMessage HTTP Response Status Code: 500. Device might not have the Lanrilor Agent enrolled to the same server.");
            }
            success = false;
        } else if ("".equalsIgnoreCase(responseBody.trim())) {
            // A body that is blank after trimming counts as failure even with status 200.
            Logger2.info("Setting_Msg", "AdditionalSettingsSecureMessage - Empty response from server.");
            success = false;

        } else if (responseBody.contains("unexpected error occurred")) {
            // This phrase match is case-sensitive, unlike SettingsSecureMessage, which lower-cases
            // the body first.
            Logger2.info("Setting_Msg", "AdditionalSettingsMessage - An error occurred during the Additional Settings Retrieval.");
            success = false;
        } else {
            success = true;
            response = responseBody;
            Logger2.verbose("Setting_Msg", "AdditionalSettingsMessage - Response received successfully");
            String.format("AdditionalSettingsMessage - Response: %s", responseBody);
        }
    }

    @Override
    public void send() {
        // MalformedURLException must be caught before Exception, because Java rejects a subclass
        // catch placed after its superclass.
        try {
            super.send();
        } catch (MalformedURLException ex) {
            Logger2.logException("Error retrieving Browser Settings - Malformed URL : ", ex);
        } catch (Exception e) {
            Logger2.logException("Error retrieving Browser Settings : ", e);
        }
    }

    @Override
    protected void setHttpParams(HttpURLConnection connection) {
        super.setHttpParams(connection);
        // An If-Modified-Since value at the start of the epoch makes any stored copy count as
        // modified, so the server has no grounds to answer 304.
        connection.setRequestProperty("If-Modified-Since", "Thu, 01 Jan 1970 00:00:01 GMT");
    }

    protected SettingsMessage(SDKDataModel enrollmentInfo, ServerUrl sa, String configTypeId, String groupId, String bundleId) {
        // Unlike SettingsSecureMessage, nothing from enrollmentInfo is passed to the base class.
        super(null);

        // Only the device id is read from enrollmentInfo; a null enrollmentInfo throws
        // NullPointerException here.
        uid = enrollmentInfo.getDeviceId();
        this.bundleId = bundleId;
        serverAddress = sa;
        this.configTypeId = configTypeId;
        this.groupId = groupId;
    }
}

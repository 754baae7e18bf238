package mitano;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import org.koin.java.KoinJavaComponent;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import app.bookmarks.UrlBuilder;
import app.util.Logger2;

/**
 * The request MitaNoProfileFetcher sends for this app's web-clip (MitaNo) profile: an HMAC-signed
 * GET to the console the device is enrolled with; the profile JSON is the body of a 200 answer.
 */
public class ComplianceListener extends HttpGetMessage {
    private final String bundleId;
    private final String deviceId;
    private final String awDeviceUid;
    private final byte[] hmacKey;
    private String profile;
    private boolean success;

    public ComplianceListener(String userAgent, String bundleId, String deviceId, String awDeviceUid, byte[] hmacKey) {
        super(userAgent);
        this.bundleId = bundleId;
        this.deviceId = deviceId;
        this.awDeviceUid = awDeviceUid;
        this.hmacKey = hmacKey;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public ServerUrl getServerAddress() {
        String host = ((SDKDataModel) KoinJavaComponent.get(SDKDataModel.class)).getServerUrl();
        return UrlBuilder.createUrl(host, awDeviceUid + "/appid/" + bundleId,
                "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/webclips");
    }

    @Override
    public void send() throws MalformedURLException {
        HMACHeader.Builder builder = new HMACHeader.Builder();
        builder.setHeaderKey(hmacKey);
        builder.setDeviceUid(awDeviceUid);
        setHMACHeader(builder.build());
        super.send();
    }

    @Override
    public void onResponse(byte[] response) {
        success = response != null && getResponseStatusCode() == HttpURLConnection.HTTP_OK;
        profile = success ? new String(response) : null;
        Logger2.debug("MitaNoProfileMsg", "MitaNo profile response " + getResponseStatusCode() + " for device " + deviceId);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getProfile() {
        return profile;
    }
}

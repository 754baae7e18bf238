package com.lanrilor.solleno.messages;

import com.lanrilor.solleno.TrustType;
import com.lanrilor.net.BaseMessage;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FailureReportMessage extends HttpPostMessage {

    private String host;
    private String reportedUrl;
    private String deviceUid;

    public FailureReportMessage(String host, String url, String deviceUid) {
        super("");
        this.host = host;
        this.reportedUrl = url;
        this.deviceUid = deviceUid;
    }

    @Override
    public String getContentType() {
        // No content type is sent, in line with the empty body from getPostData.
        return null;
    }

    @Override
    protected Map<String, String> getCustomHttpHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("deviceType", "5");
        headers.put("aw-device-uid", deviceUid);
        return headers;
    }

    @Override
    public byte[] getPostData() {
        return new byte[0];
    }

    @Override
    public ServerUrl getServerAddress() {
        if(!host.startsWith("http://") && !host.startsWith("https://")){
            host = "https://" + host;
        }
        ServerUrl serverAddress = ServerUrl.parse(host, false);
        // Encoding stops characters such as & and = in the reported URL from splitting the query.
        serverAddress.setPath(String.format("/DeviceServices/CertificatePinningReportingEndpoint?url=%s", encodeQueryValue(reportedUrl)));
        return serverAddress;
    }

    private static String encodeQueryValue(String value) {
        try {
            // UTF-8 is always supported in Java, so the checked exception is rethrown unchecked.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected TrustType getTrustType() {
        return super.getTrustType();
    }
}

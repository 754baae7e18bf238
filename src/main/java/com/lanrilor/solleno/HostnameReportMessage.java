package com.lanrilor.solleno;

import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger2;

class HostnameReportMessage extends HttpPostMessage {
	private final String hostname;
	private String serverUrl;
	private final String deviceUid;

	HostnameReportMessage(String awsUrl, String hostname, String deviceUid) {
		super("");
		this.serverUrl = awsUrl;
		this.hostname = hostname;
		this.deviceUid = deviceUid;
	}

	@Override
	public String getContentType() {
		// A null content type leaves the header choice to HttpPostMessage.
		return null;
	}

	@Override
	protected Map getCustomHttpHeaders() {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("deviceType", "5");
		headers.put("aw-device-uid", deviceUid);
		return headers;
	}

	@Override
	public byte[] getPostData() {
		JSONObject json = new JSONObject();
		try {
			json.put("hostname", hostname);
			// getBytes without an argument uses the platform default charset.
			return json.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException("could not create json object for post data", e);
		}
	}

	@Override
	public ServerUrl getServerAddress() {
		// The prefixed URL is written back to the field, so later calls find a scheme already
		// present and do not add a second one.
		if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
			serverUrl = "https://" + serverUrl;
		}
		ServerUrl result = ServerUrl.parse(serverUrl, false);
		// The hostname is formatted into the query string as given.
		result.setPath(String.format("/DeviceServices/CertificatePinningReportingEndpoint?url=%s", hostname));
		return result;
	}

	@Override
	protected TrustType getTrustType() {
		return TrustType.DEFAULT;
	}

	@Override
	public void send() throws MalformedURLException {
		Logger2.verbose("CertFailureRptMsg", String.format("sending certificate pinning error to %s", serverUrl));
		// The log line is written before the request is made, so it appears even if sending fails.
		super.send();
	}

}

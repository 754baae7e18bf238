/*
 * Registers the app with the enrollment service by POSTing JSON. The body has a Header block with
 * protocol fields, language and mode, and a Device block with type, model, OS version and
 * identifiers. The app's internal and bundle identifiers go at the top level. onResponse reads
 * NextStep.DeviceAuthenticationToken. Registration succeeds only when that token is present and
 * non-empty, and the token is then returned by getDeviceAuthToken.
 */
package com.lanrilor.login.net;

import android.os.Build;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.ArrayUtils;
import app.util.Logger2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterApplicationHmacMessage extends HttpPostMessage
{
	private String serverUrl;
	private String deviceAuthToken;
	private boolean registered;
	private String internalIdentifier;
	private String bundleIdentifier;
    private String appInternalIdentifier;
    private String appBundleIdentifier;

	public RegisterApplicationHmacMessage(String serverUrl,
            String appInternalIdentifier,
            String appBundleIdentifier,
            String internalIdentifier,
										  String bundleIdentifier) {
		// The request address is built from serverUrl, not from the superclass argument.
		super("");
		this.serverUrl = serverUrl;
        this.appInternalIdentifier = appInternalIdentifier;
        this.appBundleIdentifier = appBundleIdentifier;
		this.internalIdentifier = internalIdentifier;
		this.bundleIdentifier = bundleIdentifier;
	}

	/**
	 * Returns the language tag to be used in the JSON message
	 *
	 * @return The language tag
	 */
	public String getLanguageTag() {
		final String language = Locale.getDefault().getLanguage();
		final String result;
		// The country suffix is added only when the language compares equal, ignoring case, to the
		// literal. Otherwise the bare language code is returned.
		if ("".equalsIgnoreCase(language)) {
			result = language + "-" + Locale.getDefault().getCountry();
		} else {
			result = language;
		}
		return result;
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	@Override
	public byte[] getPostData() {
		byte[] messageBytes = null;
		JSONObject content;
		try {
			// The app-level identifiers are added beside the Header and Device objects, not inside
			// Device.
			content = buildRequestBody();
            content.put("AppInternalIdentifier", appInternalIdentifier);
            content.put("AppBundleIdentifier", appBundleIdentifier);
            // Encoded with the platform default charset. If any step throws, null is returned.
            messageBytes = content.toString().getBytes();
			Logger2.debug("RegisterAppHmacMsg", "request = " + content.toString());
		} catch (Exception e) {
			Logger2.logException("Error in building JSON Enrollment payload.", e);
		}

		return messageBytes;
	}

	@Override
	public ServerUrl getServerAddress() {
		// The scheme is added only when missing and is stored back into the field. The fixed path
		// then replaces any path in serverUrl.
		if (!serverUrl.startsWith("http") && !serverUrl.startsWith("https")) {
			// Append required values to serverUrl
			serverUrl = "https://" + serverUrl;
		}
		ServerUrl url = ServerUrl.parse(serverUrl, true);
		url.setPath("/deviceservices/Enrollment/LanriLorEnroll.aws/RegisterApplication");
		return url;
	}

	protected JSONObject buildRequestBody() {
		final JSONObject requestData = new JSONObject();
		final JSONObject header = new JSONObject();
		final JSONObject device = new JSONObject();

		try {
			// Add Header parameters to JSONObject
			header.put("ProtocolRevision", "1");
			header.put("ProtocolType", "1");
			header.put("Language", getLanguageTag());
			header.put("Mode", "2");

			// Add Device parameters to JSONObject
			device.put("Type", "5");
			device.put("Model", Build.MODEL);
			device.put("OsVersion", LanriLorDevice.getReleaseVersion());
			device.put("InternalIdentifier", internalIdentifier);
			device.put("BundleIdentifier", bundleIdentifier);
			// Identifier repeats internalIdentifier.
			device.put("Identifier", internalIdentifier);

			// Add header and Device to the JSONObject
			requestData.put("Header", header);
			requestData.put("Device", device);

		} catch (JSONException e) {
			// On failure, the partly filled object is still returned and sent.
			Logger2.logException("RegisterAppHmacMsg", "There was an error in forming the base JSON request message.", e);
		}
		return requestData;
	}

	public String getDeviceAuthToken() {
		return deviceAuthToken;
	}

	public boolean isRegistered() {
		return registered;
	}

	protected void parseNextStep(String responseString) {

		if (TextUtils.isEmpty(responseString)) {
			registered = false;
			return;
		}
		try {
			final JSONObject response = new JSONObject(responseString);
			if (response.has("NextStep")) {
				JSONObject nextStep = response.getJSONObject("NextStep");
				// Both the key and a non-empty value are required.
				// {"NextStep":{"DeviceAuthenticationToken":""}} therefore leaves the app
				// unregistered.
				if (nextStep.has("DeviceAuthenticationToken") && !TextUtils.isEmpty(nextStep.getString("DeviceAuthenticationToken"))) {
					deviceAuthToken = nextStep.getString("DeviceAuthenticationToken");
					registered = true;
					return;
				}
			}
		} catch (JSONException e) {
			Logger2.logException("RegisterAppHmacMsg", "", e);
		}
		// Reached when NextStep or the token is missing or empty, or when parsing fails.
		// deviceAuthToken keeps any previous value.
		registered = false;
	}

	@Override
	public void onResponse(byte[] payloadData) {
		// An empty payload marks the app unregistered without parsing.
		if (ArrayUtils.isEmptyBytes(payloadData)) {
			registered = false;
		} else {
			final String message = new String(payloadData);
			parseNextStep(message);
		}
	}
}

/*
 * Checks a group id against the enrollment service by POSTing JSON with empty Header and Device
 * objects and the GroupId. The request goes to a fixed path appended to the environment URL.
 * onResponse parses the body, saves the server version through AppInfo and copies Status.Code into
 * statusCode. statusCode stays 0 when no code can be read.
 */
package com.lanrilor.login.net;

import android.text.TextUtils;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.util.AppInfo;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateGroupIdMessage extends HttpPostMessage{

    private String groupId;
    private int statusCode = 0;
	/**
	 * Holds the parsed response across the two stages of onResponse.
	 */
	private transient JSONObject response;
    private String validateUrl;

	public ValidateGroupIdMessage(String envURL, String groupId) {
		super("");
		this.validateUrl = buildValidateUrl(envURL);
		this.groupId = groupId;
	}

    private String buildValidateUrl(String server) {
        return server + "/deviceservices/enrollment/airwatchenroll.aws/validategroupidentifier";
    }

    private void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getContentType() { return "application/json"; }

	@Override
	public byte[] getPostData()
	{
		JSONObject jsonRequest = new JSONObject();
		JSONObject header = new JSONObject();
		JSONObject deviceInfo = new JSONObject();

		try {
			jsonRequest.put("Header", header);
			jsonRequest.put("Device", deviceInfo);
			jsonRequest.put("GroupId", groupId);
		} catch (JSONException e) {
			Logger2.logException("ValidateGroupIdMsg: There was an error in forming the base JSON request message.", e);
			// A null body is returned if building the JSON fails.
			return null;
		}

		return jsonRequest.toString().getBytes();
	}
	
	@Override
	public ServerUrl getServerAddress() 
	{		
		return ServerUrl.parse(validateUrl, true);
	}
	
	/**
	 * Provides the group id being validated.
	 * @return the group id
	 */
	public String getGroupId()
	{
		return groupId;
	}

    public int getStatusCode() {
        return statusCode;
    }

    @Override
	public void onResponse(byte[] payloadData) {

		Logger2.debug("ValidateGroupIdMsg", "Json.translate start");
		
		Preconditions2.checkNotNull(payloadData);

		// Decoded with the platform default charset.
		String responseString = new String(payloadData);

		if (!TextUtils.isEmpty(responseString))
		{
			Logger2.debug("ValidateGroupIdMsg", "response received from server.");
			try {
				// If parsing fails, response keeps whatever an earlier call stored, which is null
				// on a fresh instance.
				response = new JSONObject(responseString);
			} catch (JSONException e) {
				Logger2.logException("ValidateGroupIdMsg", "There was an error in parsing the JSON from the response from Acme.", e);
			}
		} else {
			Logger2.warn("ValidateGroupIdMsg", "No response was received from the server.");
		}
		Logger2.debug("ValidateGroupIdMsg", "Json.translate end");
		
		Logger2.debug("ValidateGroupIdMsg", "getStatus and notification end");
		try {
            // The server version is saved whether or not the body parsed.
            AppInfo.saveConsoleVersion(getServerVersion());
            if (response != null) {
                // A missing Status object or Code key throws JSONException, which is logged below
                // and leaves statusCode unchanged.
                JSONObject status = response.getJSONObject("Status");
                if (status != null) {
                    setStatusCode(status.getInt("Code"));
                }
            }

		} catch (JSONException e) {
			Logger2.logException("ValidateGroupIdMsg: There was an error in accessing the data from JSON response message.", e);
		} 
	}
}

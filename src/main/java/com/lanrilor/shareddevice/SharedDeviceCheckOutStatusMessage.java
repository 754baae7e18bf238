/*
 * Builds a request to a fixed status path. Its POST body is JSON with the inherited device
 * identifier and a DeviceType of 5, and it reports "accepteula" as its message type.
 */
package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.ServerAddress;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceCheckOutStatusMessage extends BaseStagingMessage
{

    @Override
	public ServerAddress getServerAddress()
    {
        ServerAddress serverAddress = ServerAddress.create();
        serverAddress.setPath("/deviceservices/AssetManagement.aws/status");
        return serverAddress;
    }

    @Override
    public String getMessageType()
    {
        return "accepteula";
    }

    @Override
    public byte[] getPostData()
    {
        // Stays null if building the JSON fails. On success the body is encoded with the
        // platform's default charset.
        byte[] postData = null;
        try
        {
            JSONObject messageBody = new JSONObject();
            messageBody.put("DeviceIdentifier", deviceIdentifier);
            messageBody.put("DeviceType",5);
            postData = messageBody.toString().getBytes();
        }
        catch (JSONException e)
        {
            Logger2.error("Error building JSON message payload.", e);
        }
        return postData;
    }

}

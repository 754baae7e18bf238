/*
 * Builds the shared-device check-in request, with a fixed path, message type "checkin" and
 * endpoint name "checkIn". Its JSON body carries the inherited device identifier, DeviceType 5 and
 * the authentication group.
 */
package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.ServerAddress;
import com.lanrilor.net.securechannel.PinningKeyProvider;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceCheckinMessage extends BaseStagingMessage implements PinningKeyProvider
{

    /**
     * A null value makes JSONObject.put remove the key, so the body then has no
     * AuthenticationGroup.
     */
    private String authenticationGroup;

    @Override
	public ServerAddress getServerAddress()
    {
        ServerAddress serverAddress = ServerAddress.create();
        serverAddress.setPath("/deviceservices/awmdmsdk/v3/shareddevice/checkin");
        return serverAddress;
    }

    @Override
    public String getMessageType()
    {
        return "checkin";
    }

    @Override
    public String getEndpointName()
    {
        return "checkIn";
    }

    @Override
    public byte[] getPostData()
    {
        // Returns null when the JSON cannot be built; otherwise it returns the body encoded with
        // the default charset.
        byte[] postData = null;
        try
        {
            JSONObject messageBody = new JSONObject();
            messageBody.put("DeviceIdentifier", deviceIdentifier);
            messageBody.put("DeviceType",5);
            messageBody.put("DeviceType",5);
            messageBody.put("AuthenticationGroup",this.authenticationGroup);
            postData = messageBody.toString().getBytes();
        }
        catch (JSONException e)
        {
            Logger2.error("Error building JSON message payload.", e);
        }
        return postData;
    }

}

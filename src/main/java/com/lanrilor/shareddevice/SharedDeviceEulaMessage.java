/*
 * Builds the request that records whether the EULA was accepted at checkout. It uses a fixed path,
 * message type "accepteula" and endpoint name "checkOutAcceptEula". The JSON body sends the device
 * identifier, DeviceType 5, the acceptance flag and the EULA content id.
 */
package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.ServerAddress;
import com.lanrilor.net.securechannel.PinningKeyProvider;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceEulaMessage extends BaseStagingMessage implements PinningKeyProvider
{

    /**
     * These are primitives, so both keys are always in the body. Unless something sets them, they
     * read false and 0.
     */
    private boolean eulaAccepted;
    private int eulaContentId;

    @Override
	public ServerAddress getServerAddress()
    {
        ServerAddress serverAddress = ServerAddress.create();
        serverAddress.setPath("/deviceservices/awmdmsdk/v3/shareddevice/checkout/accepteula");
        return serverAddress;
    }

    @Override
    public String getMessageType()
    {
        return "accepteula";
    }
    
    @Override
    public String getEndpointName()
    {
        return "checkOutAcceptEula";
    }

    @Override
    public byte[] getPostData()
    {
        // Stays null if building the JSON fails; the caller receives null rather than an
        // exception.
        byte[] postData = null;
        try
        {
            JSONObject messageBody = new JSONObject();
            messageBody.put("DeviceIdentifier", deviceIdentifier);
            messageBody.put("DeviceType",5);
            messageBody.put("EulaAccepted", this.eulaAccepted);
            messageBody.put("EulaContentId", eulaContentId);
            postData = messageBody.toString().getBytes();
        }
        catch (JSONException e)
        {
            Logger2.error("Error building JSON message payload.", e);
        }
        return postData;
    }

}

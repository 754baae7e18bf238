/*
 * Builds the checkout authentication request. Its JSON body holds the device identifier,
 * DeviceType 5, the credentials, the group code, the bundle id and a transaction id. onResponse
 * records whether the server's reply contains "Success".
 */
package com.lanrilor.shareddevice;

import com.lanrilor.net.BaseStagingMessage;
import com.lanrilor.net.ServerAddress;
import com.lanrilor.net.securechannel.PinningKeyProvider;
import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceCheckoutMsg extends BaseStagingMessage implements PinningKeyProvider
{

	/**
	 * Any of these left null is dropped from the body by JSONObject.put.
	 */
	private String username,password,bundleId,groupCode,transactionId;
	private boolean success;
	
	@Override
	public ServerAddress getServerAddress()
	{
		ServerAddress serverAddress = ServerAddress.create();
	    serverAddress.setPath("/deviceservices/awmdmsdk/v3/shareddevice/checkout/authenticate");
	    return serverAddress;
		
	}

	@Override
	public String getMessageType()
	{
		return "authenticate";
	}
	
	@Override
    public String getEndpointName()
    {
        return "checkOutAuthenticate";
    }
    
    @Override
	public byte[] getPostData()
	{
		byte[] postData = null;
		try
		{
			JSONObject messageBody = new JSONObject();
			messageBody.put("DeviceIdentifier", deviceIdentifier);
			messageBody.put("DeviceType",5);
			messageBody.put("Username", username);
			messageBody.put("Password", password);
			messageBody.put("GroupCode",groupCode);
			// bundleId is sent twice, under both AuthenticationGroup and BundleId.
			messageBody.put("AuthenticationGroup", bundleId);
			messageBody.put("BundleId", bundleId);
			messageBody.put("TransactionIdentifier",transactionId);
			postData = messageBody.toString().getBytes();
		}
		catch (JSONException e)
		{
			Logger2.error("Error building JSON message payload.", e);
		}
		return postData;
	}

    @Override
    public void onResponse(byte[] bytes)
    {
        // This is a substring test on the whole reply, decoded with the default charset, so a body
        // like {"Status":"Success"} sets true. The flag is set before the bytes are passed on to
        // the base class.
        if(new String(bytes).contains("Success"))
            success = true;
        else
            success = false;
        super.onResponse(bytes);
    }
}

/*
 * Starts the secure channel handshake with an XML POST to a given URL. getPostData builds a new
 * CheckInPayload from the config's package name and key material, keeps its random challenge, and
 * serializes it for the device id and server certificate. onResponse turns the reply into a
 * HandshakeResult using the same key material and server certificate. getChallenge is set only
 * once getPostData has run.
 */
package com.lanrilor.net.securechannel;

import android.text.TextUtils;

import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;

import app.securechannel.HandshakeResult;
import app.securechannel.SecureChannelConfig;
import app.util.Logger2;

/**
 * This message is used to start the secure channel hand shake
 */
public class CheckInMessage extends HttpPostMessage
{
    /**
     * Overwritten on every getPostData call, so it matches the body built most recently; it is
     * null before the first call.
     */
    private String challenge;
    private final String url;
    HandshakeResult response;
    SecureChannelConfig config;

    public CheckInMessage(SecureChannelConfig config, String url)
    {
        super(config.getAppId());
        this.config = config;
        this.url = url;
    }

    @Override
    protected int getConnectionTimeout()
    {
        return 5 * 60 * 1000;
    }

    @Override
    public String getContentType()
    {
        return "text/xml";
    }

    @Override
    public byte[] getPostData()
    {
        byte[] retVal = null;

        CheckInPayload payload = CheckInPayload.create(config.getPackageName(), config.getKeyMaterial());
        if (payload != null)
        {
            challenge = payload.getChallenge();
            String deviceId = config.getDeviceId();
            Logger2.verbose("CheckinMessage", "uid length"+deviceId.length());
            // Per CheckInPayload.serialize, this is an empty array when deviceId is empty or the
            // server certificate path is null.
            retVal = payload.serialize(deviceId, config.getServerCertificate());
        }

        return retVal;
    }

    @Override
    public ServerUrl getServerAddress()
    {
        return ServerUrl.parse(url, true);
    }

    @Override
    protected int getSoTimeout()
    {
        return 5 * 60 * 1000;
    }

    public String getChallenge()
    {
        return challenge;
    }

    public HandshakeResult getResponse()
    {
        if (response == null)
        {
            return HandshakeResult.EMPTY;
        }

        return response;
    }

    @Override
    public void onResponse(byte[] response)
    {
        Preconditions2.checkNotNull(response);

        String stringResponse = new String(response);

        if (!TextUtils.isEmpty(stringResponse))
        {
            // A later non-empty reply replaces the earlier result, while an empty reply leaves it
            // unchanged, so getResponse keeps returning the old value or HandshakeResult.EMPTY.
            this.response = HandshakeResult.fromHandshake(stringResponse, config.getKeyMaterial(), config.getServerCertificate());
        }
        else
        {
            Logger2.info("Empty response received from server.");
        }
    }
}

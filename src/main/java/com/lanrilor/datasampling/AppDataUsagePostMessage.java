/*
 * Posts a JSON payload of app data usage to a fixed path on the server address from AppSettings.
 * send first builds an HMAC header from the settings' token and client id and this device's UID,
 * then hands off to HttpPostMessage.send. The response body is ignored and only the status code is
 * logged.
 */
package com.lanrilor.datasampling;

import android.content.Context;

import com.lanrilor.bizlib.settings.AppSettings;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.ServerUrl;
import app.util.Logger2;

import org.json.JSONObject;

/**
 * send() needs payload, settings and context, given when the message is made. Any exception is
 * logged and the message is not sent.
 */
public class AppDataUsagePostMessage extends HttpPostMessage {
    private JSONObject payload;
    private Context context;
    private AppSettings settings;

    protected AppDataUsagePostMessage(Context context, AppSettings settings, JSONObject payload) {
        super(null);
        this.context = context;
        this.settings = settings;
        this.payload = payload;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public byte[] getPostData() {
        // Serialised again on each call with the platform default charset, UTF-8 on Android.
        return payload.toString().getBytes();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl serverAddress = settings.getServerAddress();
        serverAddress.setPath("/deviceservices/awmdmsdk/v3/samples/datausagemultipleapp");

        return serverAddress;
    }

    @Override
    public void onResponse(byte[] data) {
        Logger2.debug("Response Code"+getResponseStatusCode());
    }

    @Override
    public void send() {
        try {


            HMACHeader hmacHeader = new HMACHeader(
                    settings.getHmacToken(),
                    settings.getHmacClientId(),
                    LanriLorDevice.getAwDeviceUid(context));


            // The header gets exactly what getPostData and getContentType return, so changing
            // either also changes what the header receives.
            hmacHeader.setBodyWithType(getPostData(), getContentType());

            setHMACHeader(hmacHeader);

            super.send();
        } catch (Exception ex) {
            Logger2.error("There was an error sending the Get message to the endpoint.", ex);
        }
    }
}

/*
 * Receives messages on the main thread and turns some of them into status reports for the gateway
 * client. Codes 1 and 3 are passed to reportStatus with the same value, and codes 6 and 7 are only
 * logged. Any other code is ignored after the log line that names it.
 */
package com.lanrilor.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrilor.gateway.IGatewayClient;

import app.util.Logger2;

public class ServiceToGatewayManagerHandler extends Handler {
    private IGatewayClient gatewayClient;
    private Context context;

    public ServiceToGatewayManagerHandler(IGatewayClient client, Context context) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.gatewayClient = client;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Logger2.d("Proxy",
                "Incoming message from service. Message : " + GatewayManagerToProxyServiceMessages.getMessageString(msg.what));
        switch (msg.what) {
            case 1:
                gatewayClient.reportStatus(1);
                break;
            case 6:
                Logger2.d("Proxy", "Pausing LP complete.");
                break;
            case 3:
                gatewayClient.reportStatus(3);
                break;
            case 7:
                Logger2.d("Proxy", "Resuming LP complete.");
                break;
        }
    }
}

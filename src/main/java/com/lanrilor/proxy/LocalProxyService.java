/*
 * Bound Android service that owns one LocalProxyServer and is driven by Messenger messages. Each
 * incoming message saves its replyTo for all later replies; commands 0 and 5 start the proxy on a
 * new thread, 2 stops it and 4 only replies, each command answered with its own reply code. A
 * static isRunning flag, changed only under this service's monitor, keeps start and stop from
 * acting twice. The server is built in onCreate, stopped in onDestroy, and errors it raises
 * through reportError are forwarded as messages.
 */
package com.lanrilor.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanrilor.gateway.IProxyServerToProxyService;

import app.util.Logger2;

public class LocalProxyService extends Service implements IProxyServerToProxyService {

    private static final String TAG = "Proxy";

    /**
     * Static, so its value outlives one service instance; read and written only in code
     * synchronized on this.
     */
    private static boolean isRunning;

    Messenger replyMessenger;
    final Messenger incomingMessenger = new Messenger(new IncomingHandler());
    LocalProxyServer proxyServer = null;

    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger2.debug(TAG, "Received message in service : " + GatewayManagerToProxyServiceMessages.getMessageString(msg.what) + " msg.replyto : " + msg.replyTo);
            // The most recent sender receives all replies, including the reply from a start still
            // running on its background thread.
            replyMessenger = msg.replyTo;
            onReceiveMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return incomingMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onStartService();
    }

    public void onStartService() {
        // Only builds the server; it starts listening when command 0 or 5 arrives.
        proxyServer = new LocalProxyServer(getApplicationContext(), this);
    }

    @Override
    public void onDestroy() {
        onStopService();
        Logger2.info(TAG, "Service Stopped.");
        super.onDestroy();
    }

    public void onStopService() {
        synchronized (this) {
            if (isRunning) {
                isRunning = false;
                proxyServer.stop();
            }
        }
    }


    /**
     * Codes other than 0, 2, 4 and 5 are ignored.
     */
    public void onReceiveMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 5: {
                startProxyAsync(msg.what);
                break;
            }
            case 2:
            case 4: {
                handleStopCommand(msg.what);
                break;
            }

            default:
                break;
        }

    }

    /**
     * Command 2 replies 3 even when the proxy was already stopped; command 4 replies 6 and leaves
     * the server and isRunning untouched.
     */
    private synchronized void handleStopCommand(int command) {
        if (command == 2) {
            if (isRunning) {
                isRunning = false;
                proxyServer.stop();
            }
            Logger2.debug(TAG, "LP : stopped.");
            sendMessage(Message.obtain(null, 3));
        } else if (command == 4) {
            // DO NOT ISRunning FALSE HERE, AS WE ARE STILL RUNNING
            Logger2.debug(TAG, "Pausing LP proxy");
            sendMessage(Message.obtain(null, 6));
        }
    }

    /**
     * Each start gets its own thread, and the synchronized startProxy makes overlapping starts run
     * one after another.
     */
    private void startProxyAsync(int command) {

        // Start proxy on a background thread
        new Thread(() -> startProxy(command)).start();
    }

    private synchronized void startProxy(int command) {
        if (isRunning) {
            Logger2.debug(TAG, "LP already running.");
        } else {
            try {
                // If this throws, isRunning stays false and the reply carries IS_SUCCESS false; if
                // already running, start is skipped and the reply still carries true.
                proxyServer.start();
                Logger2.debug(TAG, "LP : started.");
                isRunning = true;
            } catch (Exception e) {
                Logger2.warn(TAG, "LP : start failed. " + e);
            }
        }

        Message message = null;
        if (command == 0) {
            message = Message.obtain(null, 1);
        } else if (command == 5) {
            message = Message.obtain(null, 7);
        }

        // Send message to caller
        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SUCCESS", isRunning);
            message.setData(bundle);
            sendMessage(message);
        }
    }

    /**
     * Until a client has sent a message there is no reply target, so the message is dropped with a
     * warning.
     */
    private void sendMessage(Message message) {
        try {
            if (replyMessenger != null) {
                replyMessenger.send(message);
            } else {
                Logger2.warn(TAG, String.format("Error sending from service to activity : %s. ServiceToActivityMessenger null", GatewayManagerToProxyServiceMessages.getMessageString(message.what)));
            }

        } catch (RemoteException e) {
            Logger2.warn(TAG, String.format("Error sending from service to activity : %s", GatewayManagerToProxyServiceMessages.getMessageString(message.what)));
        }
    }

    @Override
    public void reportError(int errorType) {
        // The error type itself is used as the message code.
        sendMessage(Message.obtain(null, errorType));
    }

}

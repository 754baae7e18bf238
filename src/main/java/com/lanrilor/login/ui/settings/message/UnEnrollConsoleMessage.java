/*
 * Builds an HTTP GET request that asks the server to run the unenroll command for the device with
 * the given uid. The request is signed with the supplied HMAC header.
 */
package com.lanrilor.login.ui.settings.message;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

public class UnEnrollConsoleMessage extends HttpGetMessage {

    private final String host;
    private final String uid;

    public UnEnrollConsoleMessage(String host, HMACHeader hmacHeader, String uid) {
        super("");

        this.host = host;
        this.uid = uid;
        this.setHMACHeader(hmacHeader);
    }

    @Override
    public ServerUrl getServerAddress() {
        ServerUrl serverUrl = ServerUrl.parse(host, false);
        serverUrl.setPath(String.format("/deviceservices/awmdmsdk/v1/platform/5/uid/%s/command/unenroll", uid));
        return serverUrl;
    }
}

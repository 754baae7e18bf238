package com.lanrilor.proxy;

/**
 * Names of the Messenger codes between the gateway manager and LocalProxyService, for the logs.
 */
public final class GatewayManagerToProxyServiceMessages {

    private GatewayManagerToProxyServiceMessages() {
    }

    public static String getMessageString(int what) {
        switch (what) {
            case 0:
                return "START_PROXY";
            case 1:
                return "PROXY_STARTED";
            case 2:
                return "STOP_PROXY";
            case 3:
                return "PROXY_STOPPED";
            case 4:
                return "PAUSE_PROXY";
            case 5:
                return "RESUME_PROXY";
            case 6:
                return "PROXY_PAUSED";
            case 7:
                return "PROXY_RESUMED";
            default:
                return "ERROR_" + what;
        }
    }
}

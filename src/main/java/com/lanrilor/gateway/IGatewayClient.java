package com.lanrilor.gateway;

/**
 * What the local proxy and its service report back to the gateway manager.
 */
public interface IGatewayClient {

    void onProxyStartComplete();

    void onProxyStateChanged(int statusCode);

    void onProxyStopComplete();

    void reportError(int errorCode, String errMsg);

    void reportStatus(int status);
}

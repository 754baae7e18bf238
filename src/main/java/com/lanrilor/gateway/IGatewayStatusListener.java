package com.lanrilor.gateway;

/**
 * Told by GatewayManager of the proxy's state (3 when it has started, 4 when it has stopped, or the
 * tunnel's status code) and of its errors.
 */
public interface IGatewayStatusListener {
    void onStatusChange(int gatewayStatus);

    void onError(int errorCode);
}

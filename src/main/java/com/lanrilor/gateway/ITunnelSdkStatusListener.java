package com.lanrilor.gateway;

/**
 * Told once the tunnel SDK's setup has run to its end, whatever its outcome.
 */
public interface ITunnelSdkStatusListener {
    void onComplete();
}

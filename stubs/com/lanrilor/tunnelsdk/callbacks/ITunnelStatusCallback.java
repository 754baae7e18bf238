// Stand-in for the tunnel SDK (not served): the listener TunnelSdk.init reports status changes to.
package com.lanrilor.tunnelsdk.callbacks;

public interface ITunnelStatusCallback {
    void statusCallback(Status status);
}

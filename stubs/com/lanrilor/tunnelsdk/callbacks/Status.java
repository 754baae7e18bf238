// Stand-in for the tunnel SDK (not served; its gateway can't be had here): the tunnel's states as
// the SDK reports them to ITunnelStatusCallback.
package com.lanrilor.tunnelsdk.callbacks;

public enum Status {
    STARTED,
    START_FAILED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,
    STOPPED
}

package com.lanrilor.sdk.context.state;

/**
 * The running state of the SDK, kept by the SDKStateManager beside the life-cycle state.
 */
public enum SDKRunningState {
    NORMAL,
    USER_LOGIN,
    REFRESH_HMAC,
    INVALID_SYSTEM_TIME;

    public interface RunningStateListener {
        void onRunningStateChanged(SDKRunningState oldState, SDKRunningState newState);
    }
}

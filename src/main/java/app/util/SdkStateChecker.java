/*
 * Throws SDKContextException while SDKContextHolder still reports the IDLE state; any other state
 * passes without effect.
 */
package app.util;

import com.lanrilor.sdk.context.SDKContextHolder;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;

public abstract class SdkStateChecker {

    public static final void checkInitialized() {
        if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE) {
            throw new SDKContextException("SDK not initialized!");
        }
    }
}

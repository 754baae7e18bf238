package app.util;

import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextException;

public abstract class SdkStateChecker {

    public static final void checkInitialized() {
        if (com.lanrilor.sdk.context.u.b().k() == SDKContext.State.IDLE) {
            throw new SDKContextException("SDK not initialized!");
        }
    }
}

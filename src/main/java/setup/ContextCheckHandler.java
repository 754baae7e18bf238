package setup;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.unenroll.HmacRefreshObserver;

/**
 * Splash chain step after the passcode checks: the chain goes on only while the SDK context has
 * not met an initialization error.
 */
public class ContextCheckHandler extends SDKBaseHandler {
    private final AwSdkContextImpl.KeyStoreCallback callback;

    public ContextCheckHandler(HmacRefreshObserver observer, AwSdkContextImpl.KeyStoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel model) {
        reportProgress(model);
        if (SDKContextHolder.getInstance().isInitialized()) {
            handleNextHandler(model);
        } else {
            callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        }
    }
}

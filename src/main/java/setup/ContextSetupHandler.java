package setup;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.crypto.EncryptedKeyStore;
import app.unenroll.HmacRefreshObserver;

/**
 * Splash chain step: while the SDK context is still idle it is configured with the application's
 * encrypted key store, or started on its own key store when the application hands none. A context
 * that stays idle ends the chain.
 */
public class ContextSetupHandler extends SDKBaseHandler {
    private final HmacRefreshObserver observer;
    private final AwSdkContextImpl.KeyStoreCallback callback;
    private final EncryptedKeyStore keyStore;

    public ContextSetupHandler(HmacRefreshObserver observer, AwSdkContextImpl.KeyStoreCallback callback, EncryptedKeyStore keyStore) {
        this.observer = observer;
        this.callback = callback;
        this.keyStore = keyStore;
    }

    @Override
    public void handle(SDKDataModel model) {
        reportProgress(model);
        SDKContext sdkContext = SDKContextHolder.getInstance();
        if (sdkContext.getState() == SDKContext.State.IDLE) {
            if (keyStore != null) {
                sdkContext.configure(observer.getContext(), keyStore);
            } else {
                sdkContext.startup(observer.getContext());
            }
        }
        if (sdkContext.getState() == SDKContext.State.IDLE) {
            callback.onFailed(new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NOT_ABLE_TO_INITIALIZE));
        } else {
            handleNextHandler(model);
        }
    }
}

/*
 * Runs an EULA-accept handler followed by a success handler against its own new data model, and
 * reports the results to a listener held through a WeakReference. Failures from the handler arrive
 * through the inner callback and are forwarded. Success is reported only when the chain reaches
 * successHandler, which calls onSuccess with state 1. If the listener has been garbage collected,
 * both kinds of result are dropped.
 */
package app.unenroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EulaAcceptHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import java.lang.ref.WeakReference;

public class HmacRefresher {

    /**
     * callback passed to the handler; only failures are forwarded to the listener
     */
    private AwSdkContextImpl.KeyStoreCallback listener = new AwSdkContextImpl.KeyStoreCallback() {
        @Override
        public void onSuccess(int nextState, Object context) {
            // success is reported by successHandler
        }

        @Override
        public void onFailed(LanriLorSDKException sdkError) {
            // the listener is only weakly referenced
            AwSdkContextImpl.KeyStoreCallback callback = (AwSdkContextImpl.KeyStoreCallback) listenerRef.get();

            if (callback != null) {
                callback.onFailed(sdkError);
            }
        }
    };


    /**
     * last handler in the chain; reports success to the listener.
     */
    private SDKBaseHandler successHandler = new SDKBaseHandler() {
        @Override
        public void handle(SDKDataModel dataModel) {
            AwSdkContextImpl.KeyStoreCallback curListener = (AwSdkContextImpl.KeyStoreCallback) listenerRef.get();

            if (curListener != null) {
                curListener.onSuccess(1, null);
            }
        }
    };

    /**
     * A raw WeakReference, which is why each get result is cast.
     */
    private WeakReference listenerRef;
    private SDKDataModel dataModel;

    public HmacRefresher(AwSdkContextImpl.KeyStoreCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.dataModel = new SDKDataModelImpl();
    }

    public String getHmacToken() {
        return dataModel.getEulaContent().getContent();
    }

    /**
     * The EULA content id serves as the interval passed to EulaAcceptHandler.
     */
    private long getRefreshInterval() {
        return dataModel.getEulaContent().getEulaContentId();
    }

    public void refresh() {
        EulaAcceptHandler proceedHandler = new EulaAcceptHandler(listener, getRefreshInterval());
        // successHandler must be linked before handle runs, so that a passing run reaches it.
        proceedHandler.setNextHandler(successHandler);
        proceedHandler.handle(dataModel);
    }
}

package app.unenroll;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.c_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.b_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.m0;
import com.lanrilor.sdk.context.awsdkcontext.i_2;

import java.lang.ref.WeakReference;

public class HmacRefresher {

    /**
     * callback passed to the handler; only failures are forwarded to the listener
     */
    private c_2.t_2 listener = new c_2.t_2() {
        @Override
        public void onSuccess(int nextState, Object context) {
            // success is reported by successHandler
        }

        @Override
        public void onFailed(LanriLorSDKException sdkError) {
            // the listener is only weakly referenced
            c_2.t_2 callback = (c_2.t_2) listenerRef.get();

            if (callback != null) {
                callback.onFailed(sdkError);
            }
        }
    };


    /**
     * last handler in the chain; reports success to the listener.
     */
    private m0 successHandler = new m0() {
        @Override
        public void handle(SDKDataModel dataModel) {
            c_2.t_2 curListener = (c_2.t_2) listenerRef.get();

            if (curListener != null) {
                curListener.onSuccess(1, null);
            }
        }
    };

    private WeakReference listenerRef;
    private SDKDataModel dataModel;

    public HmacRefresher(c_2.t_2 listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.dataModel = new i_2();
    }

    public String getHmacToken() {
        return dataModel.N0().a();
    }

    private long getRefreshInterval() {
        return dataModel.N0().b();
    }

    public void refresh() {
        b_2 proceedHandler = new b_2(listener, getRefreshInterval());
        proceedHandler.setNextHandler(successHandler);
        proceedHandler.handle(dataModel);
    }
}

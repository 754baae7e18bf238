package app.unenroll;

import app.enroll.AutoDiscoveryHandler;
import app.enroll.CredentialsHandler;
import app.enroll.DetailsCallback;
import app.enroll.DetailsPromptHandler;
import enroll.DetailsProvider.DetailsRequester;
import app.enroll.RemoteAppAuthHandler;
import app.identity.ChannelRegistry;
import setup.ContextCheckHandler;
import setup.ContextSetupHandler;
import app.pbe.token.PinRotationHandler;
import app.pbe.token.UnifiedPinHandler;
import app.util.Logger2;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.c_2.t_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.a_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.c0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.d_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.e0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.e_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.f0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.f_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.g0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.j_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.k0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.k_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.l0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.m0;
import com.lanrilor.sdk.context.awsdkcontext.handlers.n0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.o_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.p_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.q_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.r0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.r_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.s0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.s_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.v0_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.v_2;
import com.lanrilor.sdk.context.awsdkcontext.handlers.x_2;
import com.lanrilor.sdk.context.awsdkcontext.i_2;
import com.lanrilor.sdk.context.u;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a fixed, ordered list of handlers, each passing on to the next, and reports one overall
 * success or a failure to the caller's callback. The caller's callback, details requester and
 * progress listener are held only weakly; once they are collected, results are dropped without
 * error.
 */
public class SplashChain {
    private WeakReference callbackRef;
    private WeakReference detailsRef;
    private WeakReference progressRef;
    private SDKDataModel dataModel;
    private boolean running;
    private List handlers;
    private SignatureReader sdkContext;
    private m0 loginHandler;
    private t_2 callback;
    private DetailsRequester detailsCallback;
    private m0.a_2 progressListener;
    private m0 finalHandler;

    public SplashChain(t_2 callback, DetailsRequester detailsCallback, SignatureReader sdkContext, m0.a_2 progressListener) throws Throwable {
        // Handlers get these wrappers instead of the caller's objects, so no handler keeps the
        // caller reachable. Per-handler successes are ignored here; only the final handler reports
        // success.
        this.callback = new t_2() {
            public void onSuccess(int operation, Object output) {
            }

            public void onFailed(LanriLorSDKException exception) {
                // Cleared before delegating, so the callback already sees isRunning() as false
                // while it handles the failure.
                SplashChain.this.running = false;
                Logger2.logException("SDKLoginSplashChain", exception);
                t_2 delegate = (t_2)SplashChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onFailed(exception);
                }

            }
        };
        this.detailsCallback = new DetailsRequester() {
            public void getDetails(int type, DetailsCallback output) {
                DetailsRequester requester = (DetailsRequester)SplashChain.this.detailsRef.get();
                if(requester != null) {
                    requester.getDetails(type, output);
                }

            }

            public void getDetailsFromRemoteApp(int type, DetailsCallback output, Object input) {
                DetailsRequester requester = (DetailsRequester)SplashChain.this.detailsRef.get();
                if(requester != null) {
                    requester.getDetailsFromRemoteApp(type, output, input);
                }

            }
        };
        this.progressListener = new m0.a_2() {
            public void onHandlerProgress(int stage, int total, String message) {
                m0.a_2 listener = (m0.a_2)SplashChain.this.progressRef.get();
                if(listener != null) {
                    listener.onHandlerProgress(stage, total, message);
                }

            }

        };
        // Linked after the last handler in start(). It reports operation 1 with null output.
        this.finalHandler = new m0() {
            public void handle(SDKDataModel dataModel) {
                t_2 callback = (t_2)SplashChain.this.callbackRef.get();
                if(callback != null) {
                    callback.onSuccess(1, (Object)null);
                }

                // Cleared only after onSuccess returns, so isRunning() is still true inside the
                // success callback.
                SplashChain.this.running = false;
            }
        };
        this.callbackRef = new WeakReference(callback);
        this.detailsRef = new WeakReference(detailsCallback);
        this.progressRef = new WeakReference(progressListener);
        // The wrappers and the login handler must exist before buildHandlers runs. It passes the
        // wrappers to the handlers and adds the login handler by reference, which is how
        // insertBeforeLogin finds it.
        this.dataModel = new i_2(sdkContext.getContext());
        this.sdkContext = sdkContext;
        this.loginHandler = new f0_2(this.detailsCallback, sdkContext);
        this.buildHandlers();
        u.b().D(sdkContext.getContext());
    }

    // Inserts the handlers just before the login handler; appends them when that handler is not found past the start.
    public void insertBeforeLogin(List l) {
        // In the built list of 37, the login handler sits at index 35. Inserting two handlers puts
        // them at 35 and 36, keeps their order, and moves the login handler to 37.
        int insertIndex = this.handlers.indexOf(this.loginHandler);
        Iterator iterator = l.iterator();

        while(iterator.hasNext()) {
            m0 handler = (m0)iterator.next();
            if(insertIndex > 0) {
                this.handlers.add(insertIndex++, handler);
            } else {
                this.handlers.add(handler);
            }
        }

    }

    /**
     * An index past the end is clamped to the end. A negative index throws
     * IndexOutOfBoundsException from the list. Inserted handlers keep their order.
     */
    public void insertHandlersAt(List l, int index) {
        if(index > this.handlers.size()) {
            index = this.handlers.size();
        }

        Iterator iterator = l.iterator();

        while(iterator.hasNext()) {
            m0 handler = (m0)iterator.next();
            this.handlers.add(index++, handler);
        }

    }

    /**
     * Matches the exact class only, not subclasses. Some classes occur twice in the built list:
     * for k_2 this returns 15, while lastIndexOfHandler returns 24.
     */
    public int indexOfHandler(Class handlerClass) {
        for(int i = 0; i < this.handlers.size(); ++i) {
            if(((m0)this.handlers.get(i)).getClass() == handlerClass) {
                return i;
            }
        }

        return -1;
    }

    public int lastIndexOfHandler(Class handlerClass) {
        for(int i = this.handlers.size() - 1; i >= 0; --i) {
            if(((m0)this.handlers.get(i)).getClass() == handlerClass) {
                return i;
            }
        }

        return -1;
    }

    public t_2 getCallback() {
        return this.callback;
    }

    public SDKDataModel.ServerSource getServerSource() {
        return this.dataModel.w0();
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Links are rebuilt on every call, so handlers inserted before start take part. The list is
     * never empty here, because buildHandlers fills it and later changes only add to it.
     */
    public void start() {
        this.running = true;
        this.dataModel.z0(0);
        this.dataModel.X0(this.handlers.size());
        this.dataModel.n(this.progressListener);

        // Links each handler to the next one; the last one hands over to the final handler.
        for(int i = 0; i < this.handlers.size() - 1; ++i) {
            ((m0)this.handlers.get(i)).setNextHandler((m0)this.handlers.get(i + 1));
        }

        ((m0)this.handlers.get(this.handlers.size() - 1)).setNextHandler(this.finalHandler);
        ((m0)this.handlers.get(0)).handle(this.dataModel);
    }

    public void setSilentMode(boolean silent) {
        this.dataModel.q(silent);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setServerSource(SDKDataModel.ServerSource source) {
        this.dataModel.w(source);
    }

    public void setDeviceFlag(boolean deviceFlag) {
        this.dataModel.V(deviceFlag);
    }

    public void setNetworkFlag(boolean networkFlag) {
        this.dataModel.l(networkFlag, true);
    }

    /**
     * List order is run order. The login handler is second to last, followed only by n0_2. g0_2,
     * c0_2 and k_2 each appear twice as separate instances.
     */
    private void buildHandlers() throws Throwable {
        Context ctx = this.sdkContext.getContext();
        this.handlers = new ArrayList();
        this.handlers.add(new PinRotationHandler());
        this.handlers.add(new a_2(this.sdkContext));
        this.handlers.add(new v_2(ctx));
        this.handlers.add(new ContextSetupHandler(this.sdkContext, this.callback, this.sdkContext.getSetupOptions()));
        this.handlers.add(new CredentialsHandler(this.sdkContext, this.callback));
        this.handlers.add(new s_2(this.callback));
        this.handlers.add(new p_2(this.detailsCallback, this.sdkContext.getContext()));
        this.handlers.add(new UnifiedPinHandler(this.detailsCallback, this.callback, this.sdkContext));
        this.handlers.add(new r0_2(this.callback));
        // The context must implement ChannelRegistry, or this cast throws ClassCastException and
        // the constructor fails.
        this.handlers.add(new e0_2((ChannelRegistry)ctx, this.detailsCallback));
        this.handlers.add(new ContextCheckHandler(this.sdkContext, this.callback));
        this.handlers.add(new com.lanrilor.sdk.context.awsdkcontext.handlers.t_2(this.callback));
        this.handlers.add(new AutoDiscoveryHandler(this.detailsCallback));
        this.handlers.add(new o_2(this.sdkContext, this.callback));
        this.handlers.add(new q_2(this.sdkContext, this.callback));
        this.handlers.add(new k_2(this.callback, this.sdkContext));
        this.handlers.add(new DetailsPromptHandler(this.detailsCallback, this.sdkContext));
        this.handlers.add(new g0_2(this.callback, true, ctx));
        this.handlers.add(new k0_2(this.detailsCallback, this.sdkContext));
        this.handlers.add(new g0_2(this.callback, true, ctx));
        this.handlers.add(new RemoteAppAuthHandler(this.detailsCallback, ctx, this.sdkContext, this.callback));
        this.handlers.add(new c0_2(ctx));
        this.handlers.add(new d_2(this.detailsCallback));
        this.handlers.add(new c0_2(ctx));
        this.handlers.add(new k_2(this.callback, this.sdkContext));
        this.handlers.add(new e_2());
        this.handlers.add(new j_2());
        this.handlers.add(new s0_2(this.callback, ctx));
        this.handlers.add(new x_2(ctx));
        this.handlers.add(new r_2(this.sdkContext, this.callback));
        this.handlers.add(new f_2(this.callback));
        this.handlers.add(new com.lanrilor.sdk.context.awsdkcontext.handlers.u(this.detailsCallback));
        this.handlers.add(new l0_2(this.sdkContext, this.callback));
        this.handlers.add(new v0_2(this.sdkContext, this.sdkContext, this.callback));
        this.handlers.add(new com.lanrilor.vidm.c_2(ctx));
        this.handlers.add(this.loginHandler);
        this.handlers.add(new n0_2(ctx, false));
    }
}

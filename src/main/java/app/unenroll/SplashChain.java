/*
 * Builds the ordered list of SDK handlers run at app start and links them into one chain over a
 * single data model. Success, failure, detail requests and progress are relayed to caller
 * listeners that are held only weakly. Construction wires the relays, creates the model and the
 * login handler, fills the list and then initializes storage. Callers may add handlers with
 * insertBeforeLogin or insertHandlersAt, finding positions with indexOfHandler, before start links
 * the list and runs its first handler. The running flag is raised by start and lowered by a
 * failure, by the final handler or by setRunning.
 */
package app.unenroll;

import app.enroll.AutoDiscoveryHandler;
import app.enroll.CredentialsHandler;
import app.enroll.DetailsCallback;
import app.enroll.DetailsPromptHandler;
import app.enroll.BaseDetailsHandler.DetailsRequester;
import app.enroll.RemoteAppAuthHandler;
import app.identity.ChannelRegistry;
import setup.ContextCheckHandler;
import setup.ContextSetupHandler;
import app.pbe.token.PinRotationHandler;
import app.pbe.token.UnifiedPinHandler;
import app.util.Logger2;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AuthCheckHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CertFetchHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ChannelStatusHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ComplianceSettingsHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ConsoleCertPinHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ContextRefreshHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CopyPasteInitHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CredentialAuthHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DelegatingHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceDetailsHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceIdValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceServiceCertPinHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceTokenHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceUidHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EmmValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EnrolConfigUrlValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EulaUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.InitCommonIdHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PasscodeExpiryHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PasscodeUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PbeChannelChangeHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ReflectiveContextHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ServiceInvokeHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInfoFetchHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInputRotationHandler;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashChain {
    /**
     * Weak references to the caller's listeners; each relay below reads its reference and drops
     * the call when it has been collected.
     */
    private WeakReference callbackRef;
    private WeakReference detailsRef;
    private WeakReference progressRef;
    private SDKDataModel dataModel;
    private boolean running;
    /**
     * Handlers in run order; links are set only in start, so changes take effect on the next
     * start.
     */
    private List handlers;
    private HmacRefreshObserver sdkContext;
    /**
     * Kept so insertBeforeLogin can locate this exact instance in the list.
     */
    private SDKBaseHandler loginHandler;
    private KeyStoreCallback callback;
    private DetailsRequester detailsCallback;
    private SDKBaseHandler.HandlerProgressListener progressListener;
    private SDKBaseHandler finalHandler;

    public SplashChain(KeyStoreCallback callback, DetailsRequester detailsCallback, HmacRefreshObserver sdkContext, SDKBaseHandler.HandlerProgressListener progressListener) throws Throwable {
        // Relay given to the handlers: their successes stop here, and only finalHandler reports
        // success to the caller.
        this.callback = new KeyStoreCallback() {
            public void onSuccess(int operation, Object output) {
            }

            public void onFailed(LanriLorSDKException exception) {
                // Cleared before the caller hears of the failure, so a caller checking isRunning
                // inside onFailed sees false.
                SplashChain.this.running = false;
                Logger2.logException("SDKLoginSplashChain", exception);
                KeyStoreCallback delegate = (KeyStoreCallback)SplashChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onFailed(exception);
                }

            }
        };
        // Relay for detail prompts; when the requester is gone, the DetailsCallback is not passed
        // on and nothing here answers it.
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
        this.progressListener = new SDKBaseHandler.HandlerProgressListener() {
            public void onHandlerProgress(int stage, int total, String message) {
                SDKBaseHandler.HandlerProgressListener listener = (SDKBaseHandler.HandlerProgressListener)SplashChain.this.progressRef.get();
                if(listener != null) {
                    listener.onHandlerProgress(stage, total, message);
                }

            }

        };
        // Runs after the last listed handler: reports operation 1 with null output, then clears
        // running even when no caller is left to notify.
        this.finalHandler = new SDKBaseHandler() {
            public void handle(SDKDataModel dataModel) {
                KeyStoreCallback callback = (KeyStoreCallback)SplashChain.this.callbackRef.get();
                if(callback != null) {
                    callback.onSuccess(1, null);
                }

                SplashChain.this.running = false;
            }
        };
        this.callbackRef = new WeakReference(callback);
        this.detailsRef = new WeakReference(detailsCallback);
        this.progressRef = new WeakReference(progressListener);
        this.dataModel = new SDKDataModelImpl(sdkContext.getContext());
        this.sdkContext = sdkContext;
        // Must follow the creation of detailsCallback, which it receives, and precede
        // buildHandlers, which adds this same instance.
        this.loginHandler = new PasscodeUiHandler(this.detailsCallback, sdkContext);
        // Runs after sdkContext is stored, since buildHandlers reads this.sdkContext rather than
        // the parameter.
        this.buildHandlers();
        SDKContextHolder.getInstance().initializeStorage(sdkContext.getContext());
    }

    // Inserts the handlers just before the login handler; appends them when that handler is not found past the start.
    public void insertBeforeLogin(List l) {
        int insertIndex = this.handlers.indexOf(this.loginHandler);
        Iterator iterator = l.iterator();

        while(iterator.hasNext()) {
            SDKBaseHandler handler = (SDKBaseHandler)iterator.next();
            if(insertIndex > 0) {
                // Post-increment keeps the given order: in the built list of 37, login sits at 35,
                // so A and B land at 35 and 36 and login moves to 37.
                this.handlers.add(insertIndex++, handler);
            } else {
                this.handlers.add(handler);
            }
        }

    }

    public void insertHandlersAt(List l, int index) {
        // Only the upper bound is clamped: index 50 on a list of 37 becomes 37 and appends, while
        // a negative index makes ArrayList.add throw IndexOutOfBoundsException.
        if(index > this.handlers.size()) {
            index = this.handlers.size();
        }

        Iterator iterator = l.iterator();

        while(iterator.hasNext()) {
            SDKBaseHandler handler = (SDKBaseHandler)iterator.next();
            this.handlers.add(index++, handler);
        }

    }

    /**
     * Matches the exact class only, not subclasses. Some classes occur twice in the built list:
     * for CredentialAuthHandler this returns 15, while lastIndexOfHandler returns 24.
     */
    public int indexOfHandler(Class handlerClass) {
        for(int i = 0; i < this.handlers.size(); ++i) {
            if(((SDKBaseHandler)this.handlers.get(i)).getClass() == handlerClass) {
                return i;
            }
        }

        return -1;
    }

    public int lastIndexOfHandler(Class handlerClass) {
        // Scans from the end and returns -1 when absent; on the built list ContextRefreshHandler
        // gives 19 here and 17 from indexOfHandler, and DeviceTokenHandler gives 23 and 21.
        for(int i = this.handlers.size() - 1; i >= 0; --i) {
            if(((SDKBaseHandler)this.handlers.get(i)).getClass() == handlerClass) {
                return i;
            }
        }

        return -1;
    }

    public KeyStoreCallback getCallback() {
        // Returns the relay, not the caller's callback, so failures sent through it also clear
        // running and are logged.
        return this.callback;
    }

    public SDKDataModel.ServerSource getServerSource() {
        return this.dataModel.getServerSource();
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Each call relinks the whole list and reruns it on the same model, so state stored by an
     * earlier run carries over apart from the values reset below.
     */
    public void start() {
        this.running = true;
        // Progress counts from 0 again on each start.
        this.dataModel.setProgressStep(0);
        // The model receives the current handler count: 37 for the built list, plus any inserted
        // handlers.
        this.dataModel.setRequestId(this.handlers.size());
        // Handlers report progress through the relay, so a collected listener only loses the
        // updates.
        this.dataModel.setHandlerCallback(this.progressListener);

        // Links each handler to the next one; the last one hands over to the final handler.
        for(int i = 0; i < this.handlers.size() - 1; ++i) {
            ((SDKBaseHandler)this.handlers.get(i)).setNextHandler((SDKBaseHandler)this.handlers.get(i + 1));
        }

        ((SDKBaseHandler)this.handlers.get(this.handlers.size() - 1)).setNextHandler(this.finalHandler);
        ((SDKBaseHandler)this.handlers.get(0)).handle(this.dataModel);
    }

    public void setSilentMode(boolean silent) {
        this.dataModel.setSilentLogin(silent);
    }

    public void setRunning(boolean running) {
        // Changes only the flag; no handler is started or stopped.
        this.running = running;
    }

    public void setServerSource(SDKDataModel.ServerSource source) {
        this.dataModel.setServerSource(source);
    }

    public void setDeviceFlag(boolean deviceFlag) {
        // Writes the model's skip-setup-on-failure flag.
        this.dataModel.setSkipSetupOnFailure(deviceFlag);
    }

    // A remote app finished the SDK init for this one: the user counts as initialized.
    public void setStateReady(boolean ready) {
        this.dataModel.setInitialized(ready);
    }

    public void setNetworkFlag(boolean networkFlag) {
        // Passes true as the second argument of setUserAuthenticated on every call.
        this.dataModel.setUserAuthenticated(networkFlag, true);
    }

    /**
     * List order is run order. The login handler is second to last, followed only by ServiceInvokeHandler. ContextRefreshHandler,
     * DeviceTokenHandler and CredentialAuthHandler each appear twice as separate instances.
     */
    private void buildHandlers() throws Throwable {
        // Read once and passed to the handlers that take a plain context.
        Context ctx = this.sdkContext.getContext();
        this.handlers = new ArrayList();
        this.handlers.add(new PinRotationHandler());
        this.handlers.add(new DeviceUidHandler(this.sdkContext));
        this.handlers.add(new InitCommonIdHandler(ctx));
        // Also receives the encrypted key store from sdkContext.
        this.handlers.add(new ContextSetupHandler(this.sdkContext, this.callback, this.sdkContext.getEncryptedKeyStore()));
        this.handlers.add(new CredentialsHandler(this.sdkContext, this.callback));
        this.handlers.add(new EmmValidationHandler(this.callback));
        this.handlers.add(new ReflectiveContextHandler(this.detailsCallback, this.sdkContext.getContext()));
        this.handlers.add(new UnifiedPinHandler(this.detailsCallback, this.callback, this.sdkContext));
        this.handlers.add(new DelegatingHandler(this.callback));
        // The context is cast to ChannelRegistry; a context that does not implement it makes this
        // throw ClassCastException, which escapes through the constructor.
        this.handlers.add(new PasscodeExpiryHandler((ChannelRegistry)ctx, this.detailsCallback));
        this.handlers.add(new ContextCheckHandler(this.sdkContext, this.callback));
        this.handlers.add(new EnrolConfigUrlValidationHandler(this.callback));
        this.handlers.add(new AutoDiscoveryHandler(this.detailsCallback));
        this.handlers.add(new ConsoleCertPinHandler(this.sdkContext, this.callback));
        this.handlers.add(new DeviceServiceCertPinHandler(this.sdkContext, this.callback));
        this.handlers.add(new CredentialAuthHandler(this.callback, this.sdkContext));
        this.handlers.add(new DetailsPromptHandler(this.detailsCallback, this.sdkContext));
        this.handlers.add(new ContextRefreshHandler(this.callback, true, ctx));
        this.handlers.add(new PbeChannelChangeHandler(this.detailsCallback, this.sdkContext));
        this.handlers.add(new ContextRefreshHandler(this.callback, true, ctx));
        this.handlers.add(new RemoteAppAuthHandler(this.detailsCallback, ctx, this.sdkContext, this.callback));
        this.handlers.add(new DeviceTokenHandler(ctx));
        this.handlers.add(new DeviceDetailsHandler(this.detailsCallback));
        this.handlers.add(new DeviceTokenHandler(ctx));
        this.handlers.add(new CredentialAuthHandler(this.callback, this.sdkContext));
        this.handlers.add(new ComplianceSettingsHandler());
        this.handlers.add(new CertFetchHandler());
        this.handlers.add(new UserInfoFetchHandler(this.callback, ctx));
        this.handlers.add(new CopyPasteInitHandler(ctx));
        this.handlers.add(new DeviceIdValidationHandler(this.sdkContext, this.callback));
        this.handlers.add(new AuthCheckHandler(this.callback));
        this.handlers.add(new EulaUiHandler(this.detailsCallback));
        this.handlers.add(new ChannelStatusHandler(this.sdkContext, this.callback));
        this.handlers.add(new UserInputRotationHandler(this.sdkContext, this.sdkContext, this.callback));
        this.handlers.add(new com.lanrilor.vidm.VidmAccessChecker(ctx));
        // This is the instance built in the constructor, not a new one, so indexOf in
        // insertBeforeLogin finds it.
        this.handlers.add(this.loginHandler);
        this.handlers.add(new ServiceInvokeHandler(ctx, false));
    }
}

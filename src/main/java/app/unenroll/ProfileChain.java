/*
 * Runs a sign-in chain of credential validation, user input validation and sign-in completion over
 * a data model built from the process-wide SDK context. It also exposes that model's attempt
 * counters, username and login state. Handlers get a wrapper callback that forwards failures only;
 * success reaches the caller only from finalHandler, as operation 1 with null output. The pending
 * and restarted flags are read only when runChain builds the handlers, so their setters must be
 * called before runChain to matter.
 */
package app.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import android.content.Context;
import android.util.Pair;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SignInCompleteHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CredentialValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInputValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.lang.ref.WeakReference;

public class ProfileChain {
    /**
     * Weak, so the chain does not keep the caller alive; each report checks it for null and drops
     * the outcome if it has been collected.
     */
    private WeakReference callbackRef;
    private Context context;
    private SDKDataModel dataModel;
    private boolean pending;
    private boolean restarted;
    private KeyStoreCallback callback;
    private SDKBaseHandler finalHandler;

    public ProfileChain(KeyStoreCallback callback) {
        this.callback = new KeyStoreCallback() {
            public void onSuccess(int operation, Object output) {
            }

            public void onFailed(LanriLorSDKException exception) {
                KeyStoreCallback delegate = (KeyStoreCallback)ProfileChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onFailed(exception);
                }

            }
        };
        this.finalHandler = new SDKBaseHandler() {
            public void handle(SDKDataModel dataModel) {
                KeyStoreCallback delegate = (KeyStoreCallback)ProfileChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onSuccess(1, null);
                }

            }
        };
        this.callbackRef = new WeakReference(callback);
        // Taken from the SDKContextHolder singleton at construction; both the model and the
        // chain's handlers use this context.
        this.context = SDKContextHolder.getInstance().getContext();
        this.dataModel = new SDKDataModelImpl(this.context);
    }

    public int getAttempts() {
        return this.dataModel.getAuthAttempts();
    }

    public Pair getCredentialPair() {
        // First the retry count, then the maximum retries, both read live from the model.
        return new Pair(this.dataModel.getRetryCount(), this.dataModel.getMaxRetries());
    }

    public int getBufferSize() {
        // A fixed value that does not depend on the model.
        return 512;
    }

    public String getUsername() {
        return this.dataModel.getUsername();
    }

    public boolean isReady() {
        // Needs both login and enrolment; if either is missing the result is false.
        return this.dataModel.isUserLoggedIn() && this.dataModel.isDeviceEnrolled();
    }

    public void runChain(AwSdkContextImpl.CredentialRequest listener) {
        // A new chain is built on every call and captures pending and restarted at this moment;
        // the model is shared, so what earlier runs stored in it remains.
        SDKBaseHandler handler = (new CredentialValidationHandler(this.callback, listener)).setNextHandler(((SDKBaseHandler)
                (new UserInputValidationHandler(this.context, this.callback, listener, this.restarted))
                        .setNextHandler(((SDKBaseHandler)(new SignInCompleteHandler(this.context, this.callback, this.pending, listener)).setNextHandler(this.finalHandler)))));
        handler.handle(this.dataModel);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setRestarted(boolean restarted) {
        this.restarted = restarted;
    }

    public void setPersist(boolean persist) {
        this.dataModel.setPersistAccount(persist);
    }
}

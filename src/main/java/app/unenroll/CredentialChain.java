/*
 * Drives lookups by email or by QR content, and credential storage, through short chains of SDK
 * handlers that all share one data model. Each outcome goes to a caller callback that is held only
 * weakly. The handlers receive a wrapper callback that forwards failures only, so only the
 * terminal handler reports success. When the caller's callback has been collected, both outcomes
 * are dropped without notice.
 */
package app.unenroll;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import app.enroll.EmailValidationHandler;
import app.enroll.QrCodeHandler;
import app.enroll.ServerInfoHandler;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl.KeyStoreCallback;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;

import java.lang.ref.WeakReference;

/**
 * Each call builds a new chain that ends in resultHandler, which reports operation 1 with
 * model.getCredentials() as output. The same model is reused, so values from an earlier lookup remain for the
 * next one.
 */
public class CredentialChain {
    /**
     * Weak, so this chain never keeps the caller's callback alive; each report reads it and skips
     * a null.
     */
    private WeakReference callbackRef;
    private KeyStoreCallback callback;
    private SDKBaseHandler resultHandler;
    private SDKDataModel dataModel;

    public CredentialChain(KeyStoreCallback callback) {
        // Given to every intermediate handler; its empty onSuccess keeps their successes from
        // reaching the caller.
        this.callback = new KeyStoreCallback() {
            public void onSuccess(int operation, Object output) {
            }

            public void onFailed(LanriLorSDKException exception) {
                KeyStoreCallback delegate = (KeyStoreCallback) CredentialChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onFailed(exception);
                }

            }
        };
        this.resultHandler = new SDKBaseHandler() {
            public void handle(SDKDataModel model) {
                KeyStoreCallback delegate = (KeyStoreCallback) CredentialChain.this.callbackRef.get();
                if(delegate != null) {
                    delegate.onSuccess(1, model.getCredentials());
                }

            }
        };
        this.callbackRef = new WeakReference(callback);
        this.dataModel = new SDKDataModelImpl();
    }

    public void lookupByName(String email) {
        SDKBaseHandler handler = new EmailValidationHandler(this.callback, email);
        handler.setNextHandler((new ServerInfoHandler(this.callback)).setNextHandler(this.resultHandler));
        handler.handle(this.dataModel);
    }

    public void lookupById(String qrContent) {
        SDKBaseHandler handler = new QrCodeHandler(this.callback, qrContent);
        handler.setNextHandler((new ServerInfoHandler(this.callback)).setNextHandler(this.resultHandler));
        handler.handle(this.dataModel);
    }

    public void storeCredentials(String username, String password) {
        // Credentials go into the shared model before the chain runs, so the handlers that follow
        // work with them.
        this.dataModel.setCredentials(username, password);
        // There is no validation step here: the chain is server info, then resultHandler.
        SDKBaseHandler handler = new ServerInfoHandler(this.callback);
        handler.setNextHandler(this.resultHandler);
        handler.handle(this.dataModel);
    }
}

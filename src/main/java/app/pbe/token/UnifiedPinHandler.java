/*
 * Login-chain handler that brings the SDK to an initialised state before passing the data model to
 * the next handler. handle forwards at once when the context is not idle and the enrolled user is
 * unlocked or authenticated. Otherwise it registers a state listener that calls initSdk on IDLE
 * and, unless an enrolled device's context is due for destruction on session lock, also calls
 * initSdk directly. initSdk tries PBE when the status source has a token, and onUnlockStarted
 * receives that outcome; otherwise it uses a static passcode. A failed PBE attempt with a token
 * present falls back to the PIN screen, with this handler passed as its callback.
 */
package app.pbe.token;

import android.content.ComponentName;

import app.enroll.BaseDetailsHandler;
import app.secure.Token;
import app.unenroll.HmacRefreshObserver;
import app.util.Logger2;

import auth.core.SdkComponents;
import auth.core.TokenManager;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.context.SDKContextHolder;

/**
 * Login handler that initialises the SDK with PBE or a static passcode,
 * falling back to the PIN screen when PBE initialisation fails.
 */
public class UnifiedPinHandler extends BaseDetailsHandler implements AwSdkContextImpl.KeyStoreCallback, TokenManager.UnlockCallback {

    private AwSdkContextImpl.KeyStoreCallback callback;
    private HmacRefreshObserver contextHolder;
    /**
     * Kept in a field so the same instance can be unregistered in initSdk.
     */
    private SDKContext.State.StateListener stateListener = state -> onStateChanged(state);

    public UnifiedPinHandler(BaseDetailsHandler.DetailsRequester requester, AwSdkContextImpl.KeyStoreCallback callback, HmacRefreshObserver contextHolder) {
        super(requester);
        this.callback = callback;
        this.contextHolder = contextHolder;
    }

    private SdkComponents getPbeDataModel() {
        return (SdkComponents) contextHolder.getContext();
    }

    private TokenManager getTokenStore() {
        return ((SdkComponents) getPbeDataModel()).getTokenManager();
    }

    /**
     * Initialises the SDK once the context state becomes idle.
     */
    private void onStateChanged(SDKContext.State state) {
        switch (state) {
            case IDLE:
                initSdk();
                break;
            default:
                break;
        }
    }

    /**
     * The listener is removed first, so a later IDLE transition cannot start a second
     * initialisation after handle has already called this directly. The PBE branch does not
     * forward; progress resumes in onUnlockStarted.
     */
    private void initSdk() {
        SDKContextHolder.getInstance().getStateManager().unRegisterListener(stateListener);
        if (getPbeDataModel().getStatusSource().hasToken()) {
            Logger2.debug("UnifiedPinHandler", "Init SDK with PBE");
            getTokenStore().setUnlockCallback(this);
            ((SdkComponents) (getPbeDataModel())).getTokenManager().getTokenResult();
        } else {
            try {
                if (initializeWithStaticPasscode()) {
                    handleNextHandler(dataModel);
                }
            } catch (LanriLorSDKException e) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * Either returns true or throws, never false. After a passcode initialisation the stored token
     * is cleared.
     */
    private boolean initializeWithStaticPasscode() throws LanriLorSDKException {
        try {
            Logger2.debug("UnifiedPinHandler", "Init SDK with static passcode");
            mSdkContextHelper.initWithPasscode(contextHolder);
            ((SdkComponents)contextHolder.getContext()).getTokenManager().clearToken();
            return true;
        } catch (LanriLorSDKException e) {
            Logger2.error("UnifiedPinHandler", "initializeWithStaticPasscode failed: ", e);
            throw e;
        }
    }

    /**
     * Request code 3 applies when auth type is 1, no rotation is needed and the authentication
     * type is 0 or 1. Code 777 applies to other enrolled devices, and code 1 to the rest. For
     * example, an enrolled device with authentication type 2 gets 777.
     */
    private void startPinActivity() {
        Logger2.debug("", "Login: start pin activity.");
        int requestCode = 1;
        if (dataModel.getAuthType() == 1
                && !dataModel.shouldRotateToken()
                && (dataModel.getAuthenticationType() == 1 ||
                dataModel.getAuthenticationType() == 0)) {
            requestCode = 3;
        } else if (dataModel.isDeviceEnrolled()) {
            requestCode = 777;
        }
        detailsRequester.getDetails(requestCode, this);
    }

    private boolean isAuthenticated() {
        dataModel.getLoginSettings();
        return (dataModel.isDeviceEnrolled()) && (dataModel.isUnlocked() || dataModel.isAuthenticated());
    }

    /**
     * setSettings(this) runs on every outcome. A false result with no token falls back to the
     * static passcode; with a token it opens the PIN screen.
     */
    @Override
    public void onUnlockStarted(boolean result) {
        ((SdkComponents) getPbeDataModel()).getTokenManager().setSettings(this);
        if (result) {
            handleNextHandler(dataModel);
        } else {
            if (!getPbeDataModel().getStatusSource().hasToken()) {
                try {
                    if (initializeWithStaticPasscode()) {
                        handleNextHandler(dataModel);
                    }
                } catch (LanriLorSDKException e) {
                    Logger2.warn("UnifiedPinHandler", "Failed to initialize.");
                    callback.onFailed(e);
                }
            } else {
                Logger2.warn("UnifiedPinHandler", "Unable to initialize SDK with PBE. Authentication required");
                startPinActivity();
            }
        }
    }

    @Override
    public void onUnlockSucceeded(boolean b, byte[] bytes) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, TokenManager tokenManager, Token token) {

    }

    @Override
    public void onUnlockFailed(boolean b, byte[] bytes) {

    }

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        // Stored first, because initSdk and the callbacks read the dataModel field rather than the
        // parameter.
        dataModel = sdkDataModel;
        reportProgress(sdkDataModel);
        Logger2.debug("", "login progress handle called in UnifiedPinHandler");
        SDKContext context = SDKContextHolder.getInstance();
        boolean shouldAuthenticate = context.getState() == SDKContext.State.IDLE;
        if (!shouldAuthenticate && isAuthenticated()) {
            handleNextHandler(sdkDataModel);
        } else {
            SDKContextHolder.getInstance().getStateManager().registerListener(stateListener);
            // For an enrolled device whose context is to be destroyed on session lock,
            // initialisation waits for the listener's IDLE event instead of starting here.
            if (!(sdkDataModel.isDeviceEnrolled() && context.shouldDestroy(DestroyPolicy.Event.SESSION_LOCK))) {
                initSdk();
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        handleNextHandler(dataModel);
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        callback.onFailed(exception);
    }
}

/*
 * Runs at most one HMAC refresh at a time, and no more than once an hour across all instances,
 * using a static flag and a static timestamp. execute clears the stored HMAC, reports the attempt,
 * and then runs the register-credential, context-refresh and device-token handlers in order, with
 * this object as the last link. However the chain ends, through handle, onFailed or onSuccess,
 * restoreRunningState sets NORMAL or USER_LOGIN depending on whether an HMAC is now available, and
 * it releases the flag.
 */
package app.unenroll;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKStateManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceTokenHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ContextRefreshHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterWCacheCredHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.state.SDKRunningState;
import com.lanrilor.storage.PreferenceErrorListener;

import app.util.Logger2;
import app.util.PreferenceErrorReporter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A chain of commands that refreshes the HMAC!
 */
public class HmacRefreshChain extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    /**
     * Static, so execute calls on different chains still exclude each other.
     */
    private final static AtomicBoolean refreshInProgress = new AtomicBoolean(false);
    /**
     * Static and written without synchronization; the starting value of zero makes the first check
     * due.
     */
    private static long lastRefreshTimeMillis = 0;

    /**
     * One hour: 60*60*1000 = 3,600,000 ms.
     */
    private final long refreshIntervalMillis = 60 * 60 * 1000;
    private Context context;
    private SDKDataModel dataModel;

    private SDKStateManager stateManager;

    public HmacRefreshChain(Context context, SDKDataModel dataModel, SDKStateManager stateManager) {
        this.context = context;
        this.dataModel = dataModel;
        this.stateManager = stateManager;
    }

    /**
     * Must run on every end of the chain; otherwise refreshInProgress stays true and every later
     * execute returns at once.
     */
    private void restoreRunningState() {
        if (dataModel.isHmacAvailable()) {
            stateManager.updateSdkRunningState(SDKRunningState.NORMAL);
        } else {
            stateManager.updateSdkRunningState(SDKRunningState.USER_LOGIN);
        }
        refreshInProgress.set(false);
    }

    private boolean isRefreshDue() {
        return System.currentTimeMillis() - lastRefreshTimeMillis >= refreshIntervalMillis;
    }

    public void execute() {
        Logger2.log("HmacRefreshChain", "HmacRefreshChain.execute entry!");
        // A refresh starts only when an HMAC already exists.
        if (!dataModel.isHmacAvailable()) {
            return;
        }
        // compareAndSet takes the flag atomically, so a second caller sees true and leaves.
        if (!refreshInProgress.compareAndSet(false, true)) {
            return;
        }
        if (!isRefreshDue()) {
            // no refresh is started, so release the flag taken above
            refreshInProgress.set(false);
            return;
        }
        // Recorded before the chain runs, so a failed attempt still starts a new hour.
        lastRefreshTimeMillis = System.currentTimeMillis();

        // Replaces the HMAC with an empty array before the chain runs.
        dataModel.updateHmac(new byte[0]);

        Logger2.log("HmacRefreshChain", "HmacRefreshChain.execute attempting HMAC refresh");
        PreferenceErrorReporter.reportMessages(context, PreferenceErrorListener.PreferenceErrorCode.HMAC_REFRESH, "Attempting HMAC refresh!");

        RegisterWCacheCredHandler registerCredHandler = new RegisterWCacheCredHandler();
        ContextRefreshHandler contextRefreshHandler = new ContextRefreshHandler(this, true, context);
        DeviceTokenHandler deviceTokenHandler = new DeviceTokenHandler(context);

        // Each setNextHandler return value is passed in as the next link, giving the order
        // registerCred, contextRefresh, deviceToken, then this.
        registerCredHandler.setNextHandler(contextRefreshHandler.setNextHandler(deviceTokenHandler.setNextHandler(this)));
        registerCredHandler.handle(dataModel);
    }

    /**
     * Reached as the final link once the earlier handlers pass the model on.
     */
    @Override
    public void handle(SDKDataModel dataModel) {
        restoreRunningState();
    }

    @Override
    public void onFailed(LanriLorSDKException sdkError) {
        restoreRunningState();
    }

    @Override
    public void onSuccess(int nextState, Object context) {
        restoreRunningState();
    }
}

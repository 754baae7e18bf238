/*
 * Runs salt rotation as one step of the SDK's initialization handler chain. When the SDK context
 * is idle and the temporary token is not valid, it prepares the app and calls
 * BrowserKeyManager.getInitializedKeyManager; in every other case it passes straight on. On a
 * LanriLorSDKException the chain stops here and the failure goes to the callback given at
 * construction.
 */
package browser.keyrotation;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;

public class KeyRotationHandler extends SDKBaseHandler
{
    private static final String TAG = LogTagBuilder.tagFor("KeyRotationHandler");
    /**
     * Receives the rotation failure, which is the only way the error leaves this handler.
     */
    private AwSdkContextImpl.KeyStoreCallback callback;

    public KeyRotationHandler(AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel sdkData)
    {
        reportProgress(sdkData);
        LanriLorBrowserApp.getInstance().logTimingStart("KEY ROTATION HANDLER");
        try
        {
            if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE)
            {
                if (!ConfigurationManager.getInstance().isTempTokenValid())
                {
                    LanriLorBrowserApp.getInstance().prepareForKeyRotation();
                    BrowserKeyManager.getInitializedKeyManager();
                }
            }
            LanriLorBrowserApp.getInstance().markTime("KEY ROTATION HANDLER");
            // This is reached only when no exception was thrown, so the next handler never runs
            // after a failed rotation.
            handleNextHandler(sdkData);
        }
        catch (LanriLorSDKException exp)
        {
            LanriLorBrowserApp.getInstance().logEvent("KEY ROTATION HANDLER");
            callback.onFailed(exp);
            Logger2.logErrorWithThrowable(TAG, "Exception ", exp);

        }
    }

}

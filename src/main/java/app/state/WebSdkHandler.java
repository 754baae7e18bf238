package app.state;

import com.bradaria.websdk.BrowserSDKController;
import com.bradaria.websdk.BrowserSDKStopReason;
import com.bradaria.websdk.BrowserSdkStatus;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.history2.BrowserSdkConfigProvider;

/**
 * Starts the web SDK with the browser's settings while the splash chain runs. Handed no data
 * model (a settings change after start-up), it refreshes the running web SDK with the settings.
 */
public class WebSdkHandler extends SDKBaseHandler {

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        if (sdkDataModel == null) {
            BrowserSDKController.INSTANCE.refresh(new BrowserSdkConfigProvider().getSdkConfig(), null);
            return;
        }
        reportProgress(sdkDataModel);
        BrowserSDKController.INSTANCE.bootstrap(new BrowserSdkConfigProvider().getSdkConfig(), null,
                BrowserSdkStatus.INITIALIZING, BrowserSDKStopReason.UNKNOWN, true);
        handleNextHandler(sdkDataModel);
    }
}

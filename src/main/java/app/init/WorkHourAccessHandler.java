package app.init;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.ws1.wha.WorkHourAccess;
import com.ws1.wha.WorkHourAccessConfiguration;

import app.browser.util2.Logger2;

/**
 * Enables the work hour access policy and logs the result before passing on to the next handler.
 */
public final class WorkHourAccessHandler extends SDKBaseHandler
{
    @Override
    public void handle(SDKDataModel sdkData)
    {
        logAccessStatus();
        handleNextHandler(sdkData);
    }

    private final void logAccessStatus()
    {
        Logger2.logInfo("WorkHourAccessHandler", "Work hour access enablement status is " + WorkHourAccess.Companion.getController().enablePolicy(new WorkHourAccessConfiguration(null, false, null)));
    }
}

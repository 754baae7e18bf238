/*
 * Handler step that reports progress and unregisters compliance, then passes the model on only
 * when ComplianceManager.handleWipeActions returns false; a true result ends the chain here.
 */
package app.pbe.token;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;

import app.util.ComplianceManager;

public final class PinRotationHandler extends SDKBaseHandler {

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        reportProgress(sdkDataModel);
        ComplianceManager.unregisterCompliance();
        if (!ComplianceManager.handleWipeActions()) {
            handleNextHandler(sdkDataModel);
        }
    }
}

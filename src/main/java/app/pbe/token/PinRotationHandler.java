package app.pbe.token;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.handlers.BaseHandler2;

import app.util.ComplianceManager;

public final class PinRotationHandler extends BaseHandler2 {

    @Override
    public void handle(SDKDataModel sdkDataModel) {
        reportProgress(sdkDataModel);
        ComplianceManager.unregisterCompliance();
        if (!ComplianceManager.handleWipeActions()) {
            handleNextHandler(sdkDataModel);
        }
    }
}

package app.enroll;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.util.Logger2;

public class AutoDiscoveryHandler extends BaseDetailsHandler {

    public AutoDiscoveryHandler(DetailsRequester detailsRequester) {
        super(detailsRequester);
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);
        // With server details saved the details request is skipped and the chain moves straight on.
        if (!dataModel.hasSavedServerDetails()) {
            Logger2.log("AutoDiscoveryUIHndl", "Login: start auto discovery details activity ui.");
            // Request type 6 with this as callback; the chain continues only when the requester
            // calls back.
            detailsRequester.getDetails(6, this);
        } else
            handleNextHandler(dataModel);
    }
}

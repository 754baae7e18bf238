/*
 * When login is required and a EULA URL is present, asks the details requester for details with id
 * 2; otherwise it passes the model straight to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.enroll.BaseDetailsHandler;
import app.util.Logger2;

public class EulaUiHandler extends BaseDetailsHandler
{
    public EulaUiHandler(BaseDetailsHandler.DetailsRequester detailsRequester)
    {
        super(detailsRequester);
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);

        // Both conditions are needed, so a required login without a EULA URL skips the step. This
        // handler is passed to the requester, which decides how the chain resumes.
        if (model.isLoginRequired() && model.getEulaUrl() != null)
        {
            Logger2.debug("EulaUiHandler", "Login: start eula activity.");
            Logger2.debug("EulaUiHandler", "SITHLogin: start eula activity.");
            detailsRequester.getDetails(2, this);
        }
        else
        {
            handleNextHandler(model);
        }
    }
}

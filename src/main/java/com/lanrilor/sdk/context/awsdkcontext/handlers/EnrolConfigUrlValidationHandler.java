/*
 * Validates pending enrollment configuration outside the enrollment flow by passing the stored
 * server URL and config data to a credential chain. The chain reports back through this handler's
 * onSuccess or onFailed. Success continues the chain; failure is logged and forwarded to the
 * callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.unenroll.CredentialChain;
import app.util.Logger2;

public class EnrolConfigUrlValidationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private SDKDataModel dataModel;

    private final AwSdkContextImpl.KeyStoreCallback callback;
    private final String tag;

    public EnrolConfigUrlValidationHandler(AwSdkContextImpl.KeyStoreCallback callBack)
    {
        this.callback = callBack;

        this.tag = "EnrolCnfSrUrlValidH";
    }

    public AwSdkContextImpl.KeyStoreCallback getCallback()
    {
        return this.callback;
    }

    /**
     * Reads from the model stored by handle and passes nulls when none is set; because the method
     * is public, calling it before handle sends nulls.
     */
    public void validateServerUrl()
    {
        CredentialChain credentialChain = new CredentialChain(this);
        credentialChain.storeCredentials(dataModel != null ? dataModel.getEnrollConfigServerUrl() : null,
                dataModel != null ? dataModel.getEnrollConfigData() : null);
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;

        // By precedence this is (model non-null and in enrollment) or model null or no config
        // pending, so validation runs only for a non-null model outside enrollment with config
        // pending.
        if (model != null && model.isEnrollmentFlow() || model == null || !model.isEnrollConfigPending())
        {
            handleNextHandler(model);
            return;
        }
        Logger2.verbose(tag, "Validating Enrollment Config Information.", null);
        validateServerUrl();
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        Logger2.error(tag, "Enrollment Config Server Url Information Validation failed.", null);
        getCallback().onFailed(e);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        Logger2.verbose(tag, "Enrollment Config Information Validation success.", null);
        handleNextHandler(dataModel);
    }
}

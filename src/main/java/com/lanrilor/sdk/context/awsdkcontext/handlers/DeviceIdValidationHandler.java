/*
 * Asks the server for the device's status by device UID during enrollment, and copies the reported
 * enrollment state and managing party into the model before moving on. The step is skipped outside
 * the enrollment flow, when validation is skipped, or when the run is non-interactive. The result
 * arrives in onSuccess, which needs the model stored by handle; any failure, including an
 * unexpected result type, is handed to the callback and ends the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.MDMStatusV1Message;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.unenroll.HmacRefreshObserver;
import app.util.Logger2;

/**
 * Handler to check if device id is valid
 */
public class DeviceIdValidationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private SDKDataModel dataModel;
    private HmacRefreshObserver contextProvider;
    private AwSdkContextImpl.KeyStoreCallback callback;

    public DeviceIdValidationHandler(HmacRefreshObserver contextProvider, AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.contextProvider = contextProvider;
        this.callback = callback;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);
        if(!model.isEnrollmentFlow() || model.isSkipValidation() || model.isNonInteractive())
        {
            handleNextHandler(model);
            return;
        }
        try
        {
            mSdkContextHelper.validateDeviceId(
                    0,
                    contextProvider.getContext(),
                    model.getServerUrl(),
                    LanriLorDevice.getAwDeviceUid(contextProvider.getContext()),
                    this);
        }
        catch (LanriLorSDKException e)
        {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        callback.onFailed(e);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        // Only a status response continues the chain; any other object, null included, becomes an
        // SDK_AUTH_ENDPOINT_UNKNOWN_ERROR failure.
        if(returnValue instanceof MDMStatusV1Message.Response)
        {
            MDMStatusV1Message.Response response = (MDMStatusV1Message.Response) returnValue;
            // Null fields in the response leave the model's existing values untouched.
            if(response.enrollmentStatus != null)
            {
                dataModel.setEnrollmentComplete(response.enrollmentStatus.isEnrolled());
            }
            if(response.managedBy != null)
            {
                dataModel.setManagedBy(response.managedBy);
            }
            handleNextHandler(dataModel);
        }
        else
        {
            Logger2.info("DeviceIDValidation", "Unknown error occurred while processing status message");
            onFailed(new LanriLorSDKException(SDKStatusCode.SDK_AUTH_ENDPOINT_UNKNOWN_ERROR));
        }
    }

}

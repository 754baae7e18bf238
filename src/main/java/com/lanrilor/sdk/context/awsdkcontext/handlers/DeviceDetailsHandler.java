/*
 * Requests device details with request code 1 and itself as callback only when the data model
 * reports the device is not enrolled; an enrolled device passes straight to the next handler.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.enroll.BaseDetailsHandler;

public class DeviceDetailsHandler extends BaseDetailsHandler {

    public DeviceDetailsHandler(DetailsRequester requestFactory) {
        super(requestFactory);
    }

    @Override
    public void handle(SDKDataModel sdkContext) {
        dataModel = sdkContext;
        reportProgress(sdkContext);
        if (!sdkContext.isDeviceEnrolled()) {
            detailsRequester.getDetails(1, this);
        } else {
            handleNextHandler(sdkContext);
        }
    }
}

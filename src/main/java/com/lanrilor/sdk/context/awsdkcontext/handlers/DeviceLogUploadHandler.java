/*
 * Chain step that asks the log manager to upload the device log to the console and leaves
 * continuation to DeviceLogUploadCallback, so the next handler runs only after the upload succeeds
 * or fails.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import app.logging2.PrefsLogRequest;
import app.util.Logger2;

import com.lanrilor.log.SDKLogManager;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceLogUploadHandler extends SDKBaseHandler
{
    @Override
    public void handle(SDKDataModel dataContainer)
    {
        Context context = SDKContextHolder.getInstance().getContext();
        // Throws if the SDK context holder has no context yet.
        Intrinsics.checkNotNull(context);
        PrefsLogRequest request = new PrefsLogRequest(context);
        request.setAction(1);
        request.setUploadToConsole(true);
        request.setInterval(10000);
        Logger2.logDebug("FetchDeviceLogHndlr", "Sending device log to console");
        // The callback carries this handler and the model so that it can call handleNextHandler
        // when the upload finishes.
        SDKLogManager.INSTANCE.dispatchLogRequest(context, request, new DeviceLogUploadCallback(context, this, dataContainer), false);
    }
}

/*
 * Completes the device log upload step: DeviceLogUploadHandler hands one of these to the log
 * manager, and both onSuccess and onError log the outcome and then continue the chain with the
 * saved model, so a failed upload does not stop the chain. Each calls the LogUploader method
 * first.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import app.logging2.LogUploader;
import app.util.Logger2;

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceLogUploadCallback extends LogUploader
{
    final DeviceLogUploadHandler handler;
    final SDKDataModel model;

    private static Context checkContext(Context context)
    {
        // Fails fast on a null context before the LogUploader constructor receives it.
        Intrinsics.checkNotNull(context);
        return context;
    }

    DeviceLogUploadCallback(Context context, DeviceLogUploadHandler handler, SDKDataModel model)
    {
        super(checkContext(context), null);
        this.handler = handler;
        this.model = model;
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
        Logger2.logDebug("FetchDeviceLogHndlr", "Log was sent successfully");
        this.handler.handleNextHandler(model);
    }

    @Override
    public void onError(Throwable th)
    {
        // Throws if th is null, before any logging or continuation of the chain.
        Intrinsics.checkNotNullParameter(th, "");
        super.onError(th);
        Logger2.logDebug("FetchDeviceLogHndlr", "There was an error sending device log");
        this.handler.handleNextHandler(model);
    }
}

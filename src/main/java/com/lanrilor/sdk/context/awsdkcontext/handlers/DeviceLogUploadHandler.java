package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import app.logging2.PrefsLogRequest;
import app.util.Logger2;

import com.lanrilor.log.SDKLogManager;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import mp.o_2;

public final class DeviceLogUploadHandler extends BaseHandler2
{
    @Override
    public void handle(SDKDataModel dataContainer)
    {
        Context context = SDKContextHolder.getInstance().getContext();
        o_2.c(context);
        PrefsLogRequest request = new PrefsLogRequest(context);
        request.setAction(1);
        request.setUploadToConsole(true);
        request.setInterval(10000);
        Logger2.logDebug("FetchDeviceLogHndlr", "Sending device log to console", null, 4, null);
        SDKLogManager.dispatchLogRequest(SDKLogManager.INSTANCE, context, request, new DeviceLogUploadCallback(context, this, dataContainer), false, 8, null);
    }
}

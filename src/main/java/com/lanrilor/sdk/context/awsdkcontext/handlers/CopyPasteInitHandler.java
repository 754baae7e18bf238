/*
 * Chain step that starts the copy-paste channel fetch in the background and moves on without
 * waiting for it. handle reports progress, stores the model, posts initCopyPasteChannel to the
 * default task queue and then passes the model straight to the next handler. Later handlers may
 * therefore run before the fetch ends, and its outcome only reaches CopyPasteChannelCallback,
 * which logs it.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import app.identity.SignatureReader;
import app.util.Logger2;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import task.queue.DefaultTasks;

public class CopyPasteInitHandler extends SDKBaseHandler
{
    private Context context;
    private SDKDataModel dataModel;

    public CopyPasteInitHandler(Context context)
    {
        this.context = context;
    }

    private void initCopyPasteChannel()
    {
        try
        {
            AwSdkContextImpl sdkContextObj = new AwSdkContextImpl();
            // Uses request id 1 and a channel id built from the context's signature data; a
            // LanriLorSDKException thrown here is caught in this task, so it never reaches handle
            // or the chain.
            sdkContextObj.fetchChannelData(1, context, new CopyPasteChannelCallback(this), SignatureReader.buildChannelId(context));
        }
        catch (LanriLorSDKException lanriLorSDKException)
        {
        }
    }

    @Override
    public void handle(SDKDataModel dataContainer)
    {
        reportProgress(dataContainer);
        dataModel = dataContainer;
        DefaultTasks.postToDefault(this::initCopyPasteChannel);
        Logger2.info("Copy Paste Handler", "SITHInit copy paste channel");
        handleNextHandler(dataContainer);
    }
}

package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.identity.SessionChannel;
import app.util.Logger2;

import java.util.UUID;

/**
 * This class checks if the UID and the common ID are initialized or not.
 * If one of them is not initialized, it fetches the common ID first and afterwards
 * sets a random value for a UID or common ID that is still empty. After this is done,
 * the next handler is called.
 * If both are initialized, the next handler is called right away.
 */
public class InitCommonIdHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private Context context;
    private SDKDataModel dataModel;

    public InitCommonIdHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataContainer)
    {
        reportProgress(dataContainer);
        dataModel = dataContainer;
        if (!needsCommonIds())
        {
            handleNextHandler(dataContainer);
            return;
        }
        try
        {
            AwSdkContextImpl sdkContextObj = new AwSdkContextImpl();
            sdkContextObj.fetchChannelData(1, context, this, SessionChannel.getChannelId());
        }
        catch (LanriLorSDKException e)
        {
            onFailed(e);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        Logger2.error("InitCommonIDHandler", "Fetch Common ID exception", e);
        initCommonIds();
    }

    @Override
    public void onSuccess(int reqId, Object responseData)
    {
        initCommonIds();
    }

    private void initCommonIds()
    {
        if (TextUtils.isEmpty(dataModel.getUid()))
        {
            String generatedUid = LanriLorDevice.getRandomUid();
            dataModel.setUid(generatedUid);
        }
        if (TextUtils.isEmpty(dataModel.getCommonId()))
        {
            String generatedUuid = UUID.randomUUID().toString();
            dataModel.setCommonId(generatedUuid);
        }
        handleNextHandler(dataModel);
    }

    private Boolean needsCommonIds()
    {
        return TextUtils.isEmpty(dataModel.getUid()) || TextUtils.isEmpty(dataModel.getCommonId());
    }
}

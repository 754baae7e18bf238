/*
 * Pins the device service hosts for the configured server when the '_ds_pins' flag is stale, using
 * the model's server URL and auth token. Unlike the console pinning step, failures are only
 * logged: both the success and failure callbacks lead to the next handler, as do the skip
 * branches.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.solleno.SolleNoState;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.unenroll.HmacRefreshObserver;
import app.util.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Handler to pin different LanriLor Device Service endpoints.
 */
public class DeviceServiceCertPinHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback
{
    private HmacRefreshObserver contextProvider;
    private SDKDataModel dataModel;

    public DeviceServiceCertPinHandler(HmacRefreshObserver contextProvider, AwSdkContextImpl.KeyStoreCallback callback)
    {
        this.contextProvider = contextProvider;
    }

    @Override
    public void handle(SDKDataModel model)
    {
        this.dataModel = model;
        reportProgress(model);

        if (TextUtils.isEmpty(model.getServerUrl()))
        {
            handleNextHandler(model); // Skip to the next handler
            return;
        }

        long refreshInterval = SolleNoState.getRefreshIntervalMillis();
        // Only a stale flag triggers a new request; pins that are still fresh skip the network
        // call.
        if (model.isPinStale("_ds_pins", refreshInterval, TimeUnit.MILLISECONDS))
        {
            try
            {
                mSdkContextHelper.pinDsHosts(0, contextProvider.getContext(), model.getServerUrl(), model.getAuthToken(), this);
            }
            catch (LanriLorSDKException e)
            {
                onFailed(e);
            }
        }
        else
        {
            handleNextHandler(model); //Skip to the next handler
        }
    }

    @Override
    public void onFailed(LanriLorSDKException e)
    {
        // A pinning failure here never stops the chain.
        Logger2.warn("ConsoleSolleNoH","exception while trying to cert pin device serevice host ", e);
        handleNextHandler(dataModel);
    }

    @Override
    public void onSuccess(int requestCode, Object returnValue)
    {
        // Only Boolean.TRUE clears the flag; other results continue without clearing it.
        if (returnValue == Boolean.TRUE)
        {
            dataModel.clearFlag("_ds_pins");
        }
        handleNextHandler(dataModel);
    }
}

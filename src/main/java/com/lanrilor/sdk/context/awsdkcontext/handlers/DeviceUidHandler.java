/*
 * Makes sure a device uid is saved: if one is already stored for the context from the callbacks
 * object, the chain advances at once; otherwise the SDK manager is requested with code 0 and its
 * device uid is saved before advancing. A failed request, or an SDK exception while reading or
 * saving the uid, still advances the chain with no uid saved.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import app.unenroll.HmacRefreshCallbacks;

public class DeviceUidHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private HmacRefreshCallbacks contextSource;
    private SDKDataModel dataModel;

    public DeviceUidHandler(HmacRefreshCallbacks source) {
        contextSource = source;
    }

    @Override
    public void handle(SDKDataModel sdkContext) {
        dataModel = sdkContext;
        reportProgress(sdkContext);
        if (!TextUtils.isEmpty(LanriLorDevice.getSavedDeviceUid(contextSource.getContext()))) {
            handleNextHandler(sdkContext);
        } else {
            mSdkContextHelper.requestSdkManager(0, this, contextSource.getContext());
        }
    }

    @Override
    public void handleNextHandler(SDKDataModel sdkContext) {
        super.handleNextHandler(sdkContext);
    }

    @Override
    public void onFailed(LanriLorSDKException e) {

        // handle next
        handleNextHandler(dataModel);

    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only request code 0 is acted on; any other code neither saves a uid nor advances the
        // chain.
        if (requestCode == 0) {
            try {
                // get the iuid
                SDKManager manager = (SDKManager) result;
                String iuid = manager.getDeviceUid();

                // store it in LanriLorDevice
                LanriLorDevice.saveDeviceUid(contextSource.getContext(), iuid);
                handleNextHandler(dataModel);
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        }
    }

}

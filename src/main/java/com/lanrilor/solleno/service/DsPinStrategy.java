package com.lanrilor.solleno.service;

import android.content.Context;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.solleno.SolleNoState;

import org.koin.java.KoinJavaComponent;

import app.util.Logger2;

/**
 * Fetches the pins of every device services host from the console, signed with the app's HMAC,
 * and replaces the stored device services pins with them.
 */
class DsPinStrategy extends TrustCheck
{
    private final Context context;
    private final byte[] hmac;

    DsPinStrategy(Context context, byte[] hmac)
    {
        super(null);
        this.context = context;
        this.hmac = hmac;
    }

    @Override
    public boolean check(SolleNoState solleNo)
    {
        SDKDataModel dataModel = KoinJavaComponent.get(SDKDataModel.class);
        HMACHeader header = new HMACHeader(hmac, dataModel.getGroupId(), LanriLorDevice.getAwDeviceUid(context));
        DSPinnedPublicKeyMessage message = new DSPinnedPublicKeyMessage(solleNo.getServiceUri().toString(), header);
        try {
            message.send();
        } catch (Exception e) {
            Logger2.warn("DsPinStrategy", "device services pin fetch failed", e);
            return false;
        }
        if (message.getResponseStatusCode() != 200) {
            return false;
        }
        return solleNo.applyHostUpdates(message.getPinnedKeys());
    }
}

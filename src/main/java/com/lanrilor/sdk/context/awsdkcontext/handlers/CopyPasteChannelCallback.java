/*
 * Receives the result of the copy-paste channel fetch started by CopyPasteInitHandler and only
 * logs success or failure; neither callback touches the data model or continues the handler chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import app.util.Logger2;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;

class CopyPasteChannelCallback implements AwSdkContextImpl.KeyStoreCallback
{
    final CopyPasteInitHandler owner;

    CopyPasteChannelCallback(CopyPasteInitHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFailed(LanriLorSDKException lanriLorSDKException)
    {
        Logger2.info("Copy Paste Handler", "SITHInit copy paste channel failed");
    }

    @Override
    public void onSuccess(int i, Object o)
    {
        // The request id and response object are ignored.
        Logger2.info("Copy Paste Handler", "SITHInit copy paste channel succeeded");
    }
}

/*
 * Acts as one step in an SDKBaseHandler chain: it reports progress, marks FIPS rotate-on-upgrade
 * done in the data model, then passes the model on.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class FipsRotateOnUpgradeHandler extends SDKBaseHandler {

    private Context context;
    private  AwSdkContextImpl.KeyStoreCallback callBack;

    public FipsRotateOnUpgradeHandler(AwSdkContextImpl.KeyStoreCallback callBack,Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    @Override
    public void handle(SDKDataModel model) {
        reportProgress(model);
        // Writes only while the flag is false, so repeated runs leave it unchanged.
        if(!model.isFipsRotateOnUpgradeDone()) {
            model.setFipsRotateOnUpgradeDone(true);
        }
        handleNextHandler(model);
    }

}

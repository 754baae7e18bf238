package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.context.awsdkcontext.ContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class FipsRotateOnUpgradeHandler extends BaseHandler2 {

    private Context context;
    private  ContextHelper.Callback callBack;

    public FipsRotateOnUpgradeHandler(ContextHelper.Callback callBack,Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    @Override
    public void handle(SDKDataModel model) {
        reportProgress(model);
        if(!model.isFipsRotateOnUpgradeDone()) {
            model.setFipsRotateOnUpgradeDone(true);
        }
        handleNextHandler(model);
    }

}

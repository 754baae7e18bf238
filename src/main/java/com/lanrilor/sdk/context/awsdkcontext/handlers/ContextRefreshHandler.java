/*
 * Refreshes the SDK context when the model asks for it, in two asynchronous stages run through the
 * context helper. handle starts stage one with request code 1. onSuccess for code 1 starts stage
 * two, finishContextRefresh with code 2, and onSuccess for code 2 moves to the next handler. The
 * model is kept in a field so the callbacks can go on with the chain.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

public class ContextRefreshHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback {

    private AwSdkContextImpl.KeyStoreCallback callback;
    private boolean ignoreFailure;
    private SDKDataModel model;
    private Context context;

    public ContextRefreshHandler(AwSdkContextImpl.KeyStoreCallback callback, boolean ignoreFailure, Context context) {
        this.callback = callback;
        this.ignoreFailure = ignoreFailure;
        this.context = context;
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.model = dataModel;
        reportProgress(dataModel);
        if (dataModel.isContextRefreshRequired()) {
            mSdkContextHelper.refreshContext(1, this, context);
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onFailed(LanriLorSDKException exception) {
        // With ignoreFailure set, a failure in either stage is treated as a skip and the chain
        // goes on. Otherwise the outer callback gets the exception and the chain stops here.
        if (ignoreFailure) {
            handleNextHandler(model);
        } else {
            callback.onFailed(exception);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        // Request codes other than 1 and 2 do nothing, and the chain is not moved on.
        if (requestCode == 1) {
            try {
                // If the finish step throws at once, the exception takes the same path as a
                // failure reported later.
                mSdkContextHelper.finishContextRefresh(2, this);
            } catch (LanriLorSDKException exception) {
                onFailed(exception);
            }
        } else if (requestCode == 2) {
            handleNextHandler(model);
        }
    }

}

package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;

import com.lanrilor.browser.util.TaskScheduler;
import com.lanrilor.core.task.TaskResult;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;

import app.tunnel.cert.TunnelSdkConfFetch;

/**
 * Fetches the tunnel configuration (cached, else from the console) off the calling thread and
 * hands it to the callback under the request code, or the failure.
 */
public class TunnelConfigFetcher {

    public void fetchConfig(final int requestCode, final AwSdkContextImpl.KeyStoreCallback callback,
                            final Context context, final SDKDataModel dataModel) throws LanriLorSDKException {
        TaskScheduler.getInstance().schedule(0, () -> {
            TaskResult result = new TunnelSdkConfFetch(context, dataModel, false).getResult();
            if (result.getSuccess()) {
                callback.onSuccess(requestCode, result.getData());
            } else {
                callback.onFailed(new LanriLorSDKException(SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR));
            }
        });
    }
}

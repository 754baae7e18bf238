/*
 * Sets up a gateway proxy configuration in two phases. On the calling thread it throws a
 * LanriLorSDKException if the shared SDK context is still idle, or if the Koin-supplied data model
 * lacks a server URL, HMAC or SDK settings. Otherwise it submits a CallbackTask built around the
 * caller's callback. That task gets a GatewayConfigurationAdaptor from Koin with the current
 * context and passes the adaptor's result, with the requested proxy type, to createResult.
 */
package com.lanrilor.sdk.context.awsdkcontext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanrilor.gateway.GatewayConfigurationAdaptor;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.SDKContext;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

public class GatewayHelper {

    public void createProxyConfiguration(int proxyType, final AwSdkContextImpl.KeyStoreCallback callBack) throws LanriLorSDKException {
        // The checks run in this order, and the first one that fails decides the status code
        // reported; none of them contacts the gateway.
        if (SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE) {
            throw (new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST));
        }
        final SDKDataModel model = KoinJavaComponent.get(SDKDataModel.class);
        if (TextUtils.isEmpty(model.getServerUrl())) {
            throw (new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE));
        } else if (!model.isHmacAvailable()) {
            throw (new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_HMAC_NOT_AVAILABLE));
        } else if (!model.isSdkSettingAvailable()) {
            throw (new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_SDK_SETTING_NOT_AVAILABLE));
        }
        CallbackTask.submit(new CallbackTask(callBack) {
            @Override
            public Pair call() throws LanriLorSDKException {
                Context context = SDKContextHolder.getInstance().getContext();
                // The context is read inside call(), so it is taken when the task runs, not when
                // createProxyConfiguration was called.
                GatewayConfigurationAdaptor adaptor = KoinJavaComponent.get(GatewayConfigurationAdaptor.class, null, () -> ParametersHolderKt.parametersOf(context));
                try {
                    return createResult(proxyType, adaptor.createProxyConfiguration());
                } catch (GatewayException e) {

                    // Gateway error codes map as follows: 0 to no network, 3 to unsupported proxy
                    // type and 4 to proxy not enabled; 2 and any other code, say 7, fall through
                    // to GATEWAY_FAILED_IN_CONFIGURING.
                    switch (e.getErrCode()) {
                        case 0:
                            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK);
                        case 2:
                        default:
                            throw (new LanriLorSDKException(SDKStatusCode.GATEWAY_FAILED_IN_CONFIGURING));
                        case 3:
                            throw (new LanriLorSDKException(SDKStatusCode.GATEWAY_PROXY_TYPE_NOT_SUPPORTED));
                        case 4:
                            throw (new LanriLorSDKException(SDKStatusCode.GATEWAY_PROXY_NOT_ENABLED));
                    }
                }

            }
        });
    }

}

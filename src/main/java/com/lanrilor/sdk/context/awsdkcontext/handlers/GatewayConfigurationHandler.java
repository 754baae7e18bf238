/*
 * Sets up the gateway proxy before the chain moves on, when the data model has no gateway
 * configuration yet and either the gateway is enabled or the stored proxy type is PACV2. The
 * GatewayHelper from Koin builds the configuration and returns it to onSuccess, which loads it
 * into the GatewayManager, registers this handler as status listener and starts the manager. The
 * chain then advances from onStatusChange once status 3 arrives, or at once if the manager was
 * already running. Failures go to onFailed, which either skips past this step once or hands the
 * error to the outer callback.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers;

import android.text.TextUtils;

import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.GatewayManager;
import com.lanrilor.gateway.IGatewayStatusListener;
import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.GatewayHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import org.koin.java.KoinJavaComponent;
import app.util.Logger2;

public class GatewayConfigurationHandler extends SDKBaseHandler implements AwSdkContextImpl.KeyStoreCallback, IGatewayStatusListener {

    private static final String TAG = "GatewayConfigHandle";
    /**
     * Receives the failures this handler does not skip; success is never reported to it.
     */
    private AwSdkContextImpl.KeyStoreCallback callBack;
    private SDKDataModel dataModel;
    /**
     * Null until onSuccess runs, which makes unregister a no-op on earlier paths.
     */
    private GatewayManager gatewayManager;
    private AwSdkContextImpl.AppSettingsSource gatewayInfo;

    public GatewayConfigurationHandler(AwSdkContextImpl.KeyStoreCallback callBack, AwSdkContextImpl.AppSettingsSource gatewayInfo) {
        this.callBack = callBack;
        this.gatewayInfo = gatewayInfo;
    }

    private void unregister() {
        if (gatewayManager != null) {
            try {
                gatewayManager.unregisterGatewayStatusListener(this);
            } catch (GatewayException e) {
                Logger2.info(TAG, "exception while unRegistering gateway listener");
            }
        }
    }

    @Override
    public void handle(SDKDataModel dataModel) {
        this.dataModel = dataModel;
        reportProgress(dataModel);

        GatewayDataModel gatewayDataModel = new GatewayDataModel(SDKContextHolder.getInstance().getContext());
        // An existing configuration string skips setup entirely, even when the gateway is enabled.
        if (TextUtils.isEmpty(dataModel.getGatewayConfiguration())
                && (dataModel.isGatewayEnabled() || gatewayDataModel.getProxyType() == ProxySetupType.PACV2)) {
            try {
                ((GatewayHelper) KoinJavaComponent.get(GatewayHelper.class)).createProxyConfiguration(0, this);
            } catch (LanriLorSDKException e) {
                onFailed(e);
            }
        } else {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void handleNextHandler(SDKDataModel sdkContext) {
        super.handleNextHandler(sdkContext);
        // Unregistering after advancing stops this handler from listening for further status
        // changes.
        unregister();
    }

    @Override
    public void onError(int errorCode) {
        Logger2.debug(TAG, "Gateway Configuration Handler Error with errorCode:" + errorCode);
        // Every gateway error code is reported as GATEWAY_INVALID_CONFIG; the original code is
        // only logged.
        onFailed(new LanriLorSDKException(SDKStatusCode.GATEWAY_INVALID_CONFIG));
    }

    @Override
    public void onFailed(LanriLorSDKException e) {
        // The skip flag is cleared before advancing, so it covers a single failure only.
        if(dataModel.shouldSkipSetupOnFailure()) {
            Logger2.debug(TAG, "Skipping setup when failed with exception e:" + e);
            dataModel.setSkipSetupOnFailure(false);
            handleNextHandler(dataModel);
        } else {
            Logger2.info(TAG, "Failed with exception:" + e);
            callBack.onFailed(e);
            unregister();
        }
    }

    @Override
    public void onStatusChange(int gatewayStatus) {
        Logger2.debug(TAG, "Status Changed to gatewayStatus:" + gatewayStatus );

        // Other statuses are only logged; the chain waits for status 3.
        if (3 == gatewayStatus) {
            handleNextHandler(dataModel);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {

        Logger2.debug(TAG, "onSuccess called");

        try {
            gatewayManager = GatewayManager.getInstance(SDKContextHolder.getInstance().getContext());
            if (!gatewayManager.isRunning()) {
                BaseGatewayConfig gatewayConfig = (BaseGatewayConfig) result;
                gatewayManager.loadConfiguration(gatewayConfig);
                gatewayManager.registerGatewayStatusListener(this);
                gatewayManager.start();
            } else {
                // A running manager keeps its current configuration; the new result is not loaded
                // and the chain advances.
                handleNextHandler(dataModel);
            }
        } catch (GatewayException ge) {
            onFailed(new LanriLorSDKException(SDKStatusCode.GATEWAY_INVALID_CONFIG));
        }
    }
}

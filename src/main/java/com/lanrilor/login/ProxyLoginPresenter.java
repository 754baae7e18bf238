/*
 * Ties an app-tunnel proxy gateway to an activity's lifecycle and shows its progress. onStart
 * binds this view to the shared gateway status listener and starts the gateway when the handler is
 * ready, the proxy is enabled and no proxy URL is set; onStop unbinds and unregisters. Gateway
 * callbacks swap a progress dialog tagged "progress_dialog", remove it on login success, show a
 * proxy auth dialog on the UI thread and forward status messages to the activity if it implements
 * ProxyStatusListener.
 */
package com.lanrilor.login;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanrilor.gateway.AWBaseGatewayStatusListener;
import com.lanrilor.gateway.GatewayException;
import com.lanrilor.gateway.GatewayManager;
import com.lanrilor.gateway.clients.utils.ProxyAuthTunnelDialog;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;

import app.util.Logger2;
import app.enrollment.ResourceMessageDialog;
import org.koin.java.KoinJavaComponent;
import app.di2.KoinSetup;

public class ProxyLoginPresenter extends ActivityTimeoutHandler implements LoginCallback {
    private static final String logTag;
    GatewayManager gatewayManager;
    private ProxyAuthTunnelDialog proxyDialog;

    static {
        logTag = "com.lanrilor.login.p";
    }

    public ProxyLoginPresenter(Activity activity) {
        super(activity);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so only a non-empty proxy URL counts.
     */
    private boolean hasProxyConfiguration() {
        return !TextUtils.isEmpty(((SDKDataModel) KoinSetup.resolve(SDKDataModel.class)).getProxyUrl());
    }

    protected void bindGatewayListener() {
        AWBaseGatewayStatusListener.getInstance().bindView(this);
        // Because a set proxy URL makes this false, the gateway starts here only when the proxy is
        // enabled through the SDK state and tunnel policy checks.
        if (isReady() && isProxyEnabled() && !hasProxyConfiguration()) {
            startGateway();
        }
    }

    /**
     * A set proxy URL is enough; otherwise all three checks must hold: SDK state not IDLE, a proxy
     * type other than NONE, and EnableAppTunnel true in AppTunnelingPoliciesV2.
     */
    public boolean isProxyEnabled() {
        if (hasProxyConfiguration()) {
            return true;
        }
        SDKContext sdkContext = KoinJavaComponent.get(SDKContext.class);
        return sdkContext.getState() != SDKContext.State.IDLE
                && new GatewayDataModel(sdkContext.getContext()).getProxyType() != ProxySetupType.NONE
                && sdkContext.getSdkConfiguration().getBoolean("AppTunnelingPoliciesV2", "EnableAppTunnel");
    }

    protected void unbindGateway() {
        AWBaseGatewayStatusListener.getInstance().unbindView();
        // isProxyEnabled is checked again at stop, so its answer can differ from the one at start.
        if (isProxyEnabled()) {
            GatewayManager manager = this.gatewayManager;
            // gatewayManager stays null if startGateway never ran, and then there is nothing to
            // unregister.
            if (manager != null) {
                try {
                    manager.unregisterGatewayStatusListener(AWBaseGatewayStatusListener.getInstance());
                } catch (GatewayException e) {
                    Logger2.error(logTag, "Error: " + e);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bindGatewayListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindGateway();
    }

    @Override
    public void onLoginSuccess() {
        if (getContext() != null && (getContext() instanceof FragmentActivity)) {
            Logger2.debug("Proxy", "Hiding progress");
            FragmentManager supportFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            ResourceMessageDialog resourceMessageDialog = (ResourceMessageDialog) supportFragmentManager.findFragmentByTag("progress_dialog");
            if (resourceMessageDialog != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity's
                // state has been saved.
                supportFragmentManager.beginTransaction().remove(resourceMessageDialog).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void proxyStatusUpdated(int statusMessage) {
        Activity context = getContext();
        if (context != null && (context instanceof ProxyStatusListener)) {
            ((ProxyStatusListener) context).proxyStatusUpdated(statusMessage);
        }
    }

    @Override
    public void onCredentialsReceived(String userName, String target, int port) {
        if (getContext() != null) {
            // The callback can arrive on any thread, so the dialog is built and shown on the
            // activity's UI thread.
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProxyAuth(userName, target, port);
                }
            });
        }
    }

    private void showProxyAuth(String userName, String target, int port) {
        // Each call builds a new dialog and replaces the stored reference, so only the latest
        // dialog is kept.
        this.proxyDialog = new ProxyAuthTunnelDialog(getContext(), userName, target, port);
        if (!this.proxyDialog.isShowing()) {
            this.proxyDialog.show();
        }
    }

    private void startGateway() {
        try {
            // The field is set before registering, so if registration throws, unbindGateway still
            // tries to unregister this manager.
            this.gatewayManager = KoinJavaComponent.get(GatewayManager.class);
            this.gatewayManager.registerGatewayStatusListener(AWBaseGatewayStatusListener.getInstance());
            GatewayManager manager = this.gatewayManager;
            // Auto-configuration runs only when the gateway is not already running.
            if (manager != null && !manager.isRunning()) {
                this.gatewayManager.autoConfigureProxy();
            }
        } catch (GatewayException e) {
            Logger2.error("Proxy", "Exception while setting up proxy: " + e.toString());
        }
    }

    @Override
    public void onStatusChanged(int i) {
        if (getContext() != null && (getContext() instanceof FragmentActivity)) {
            Logger2.debug("Proxy", "Showing progress");
            FragmentManager supportFragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
            ResourceMessageDialog resourceMessageDialog = (ResourceMessageDialog) supportFragmentManager.findFragmentByTag("progress_dialog");
            // Any existing progress dialog is removed first, so the new one replaces it under the
            // same tag.
            if (resourceMessageDialog != null) {
                supportFragmentManager.beginTransaction().remove(resourceMessageDialog).commitAllowingStateLoss();
            }
            ResourceMessageDialog newInstance = ResourceMessageDialog.newInstance(i);
            supportFragmentManager.beginTransaction().add(newInstance, "progress_dialog").commitAllowingStateLoss();
        }
    }
}

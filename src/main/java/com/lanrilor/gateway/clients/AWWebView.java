/*
 * Extends a copy-enabled WebView so that at the end of construction, and before each loadUrl or
 * reload, it checks the gateway configuration and turns the local proxy on or off. One static
 * flag, proxyConfigured, is shared by every instance and records whether the proxy has been set.
 * Applying the proxy is posted to the main thread, while removing it happens on the calling
 * thread. cleanUp resets the flag and the static header map, so the next check applies the proxy
 * again.
 */
package com.lanrilor.gateway.clients;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.proxy.ProxyUtility;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.ui.widget.CopyEnabledWebView;

import app.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class AWWebView extends CopyEnabledWebView {
    private static final String TAG = "AWWebView";
    private static Map<String, String> mHeaderMap = new HashMap<String, String>();
    /**
     * Static, so once one instance applies the proxy, the others stop posting it. It becomes true
     * only when a posted setProxy call runs, so checks made before then each post another one.
     */
    static boolean proxyConfigured = false;
    private Handler mHandler;

    public AWWebView() {
        this(SDKContextHolder.getInstance().getContext());
    }

    public AWWebView(Context context) {
        super(context);
        // initProxy posts through this handler, so it must be assigned before initProxy runs; the
        // same order holds in every constructor.
        mHandler = new Handler(Looper.getMainLooper());
        initProxy();
    }

    public AWWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
        initProxy();
    }

    public AWWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        initProxy();
    }

    @Deprecated(since = "Not recommended since 19.4")
    public AWWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        mHandler = new Handler(Looper.getMainLooper());
        initProxy();
    }


    private void applyProxy() {
        setProxy(getContext());
    }

    /**
     * Synchronized on the class. It resets the shared state so the next initProxy on any instance
     * posts the proxy again.
     */
    public static synchronized void cleanUp() {
        proxyConfigured = false;
        Logger2.debug("Proxy", "Proxy Config cleared.");
        mHeaderMap.clear();
    }

    /**
     * Initialize the proxy for the webview according to the proxy configuration from GatewayConfigManager
     */
    protected void initProxy() {
        final GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
        Logger2.debug("Proxy", "initializing proxy from webView constructor");
        if (gatewayConfigManager != null) {
            if (gatewayConfigManager.isStdEnabled() || gatewayConfigManager.isTunnelSdkEnabled()) {
                // Applying is deferred to the main thread; the flag stays false until that task
                // runs.
                if (!proxyConfigured) {
                    //Always use UIThread to set proxy
                    mHandler.post(this::applyProxy);
                }
            } else {
                // With both gateway modes off, the proxy is removed only if this class had set it,
                // and the flag is cleared so a later enablement applies it again.
                if (proxyConfigured) {
                    ProxyUtility.removeProxyConfiguration(getContext());
                    proxyConfigured = false;
                }
            }
        } else {
            Logger2.debug("Proxy", "GatewayConfigManager is Null");
        }
        Logger2.debug("Proxy", "initProxy proxyConfigured = " + Boolean.toString(proxyConfigured));
    }

    @Override
    public void loadUrl(String url) {
        Logger2.debug("Proxy", "loadUrl called");
        // Re-checks the configuration on every navigation. Applying is only posted, so when this
        // runs on the main thread the proxy is set after this load has been requested.
        initProxy();
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        Logger2.debug("Proxy", "reload called");
        initProxy();
        super.reload();
    }


    /**
     * Set Proxy settings using {@link ProxyUtility}
     *
     * @see ProxyUtility
     * @param context application or activity context
     */
    protected void setProxy(final Context context) {
        final GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
        Logger2.debug("Proxy", "Setting Proxy");

        // The shared flag is marked only after ProxyUtility.setProxy returns; if that call throws,
        // the flag stays false and the next check posts again.
        ProxyUtility.setProxy(context, gatewayConfigManager.getLocalProxyPort());
        proxyConfigured = true;
    }


}

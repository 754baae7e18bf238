/*
 * Relays gateway proxy events to the LoginCallback bound through bindView on the single shared
 * instance from getInstance. Each handler touches the view only while the weak reference still
 * holds the callback and its activity exists and is not finishing. onStatusChange forwards the raw
 * state, then sends 1 and 2 to handleProxyState, 3 to onProxyStartComplete and 4 to
 * onProxyStopComplete. onError shows a dialog for a few codes. onTaskComplete, the TaskExecutor
 * callback, clears the signature cache, reports login success and reloads the configured WebView
 * on the main thread.
 */
package com.lanrilor.gateway;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.res.ResourceIds;

import app.util.Logger2;

import com.lanrilor.core.task.TaskResult;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.gateway.datamodel.GatewayDataModel;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.login.LoginCallback;
import com.lanrilor.login.LoginUiHelper;
import com.lanrilor.proxy.SignatureCache;
import com.lanrilor.sdk.SDKStatusCode;


import java.lang.ref.WeakReference;

import org.koin.core.parameter.ParametersHolderKt;
import org.koin.java.KoinJavaComponent;

import task.TaskCallback;
import task.TaskExecutor;

/**
 * Base gateway status listener that forwards proxy status events to a bound login view.
 */
public class AWBaseGatewayStatusListener implements IGatewayStatusListener, TaskCallback
{

    /**
     * Created lazily by getInstance under the class lock and never reassigned afterwards.
     */
    private static AWBaseGatewayStatusListener baseProxyStartListener;
    private final TaskExecutor proxyStatusNotifier = new TaskExecutor();
    /**
     * A weak reference, so this long-lived singleton does not keep a bound callback from being
     * collected. It is null after unbindView, and get() may return null once the callback is
     * collected, which is why every use checks both.
     */
    private WeakReference viewRef;
    /**
     * Set by bindView to the activity's application context, or to null when the callback has no
     * activity.
     */
    private Context appContext;



    /**
     * Private, so instances come only from getInstance. It registers itself to receive the
     * executor's task completion callbacks.
     */
    private AWBaseGatewayStatusListener()
    {
        this.proxyStatusNotifier.setCallback(this);
    }

    /**
     * override these methods to add common handling for these events
     */

    protected void onProxyStartComplete()
    {
        Logger2.debug("Proxy", "onProxyStartComplete()");
        // Reached from onStatusChange for state 3, while the instance lock is already held.
        if (viewRef != null && viewRef.get() != null)
        {
            Activity activity = ((LoginCallback) viewRef.get()).getContext();
            if (activity != null && !activity.isFinishing())
            {
                ((LoginCallback) viewRef.get()).onLoginSuccess();
            }
        }
    }


    protected void onProxyStopComplete()
    {
        Logger2.debug("Proxy", "onProxyStopComplete()");
    }


    /**
     * Called only from onStatusChange for states 1 and 2. For state 2 the status text changes only
     * when the data model reports basic username/password or PACV2 setup. State 1 always sets the
     * generic proxy status text.
     */
    private void handleProxyState(int state)
    {
        Logger2.debug("Proxy", "Proxy State Changed gatewayStatus : " + state);

        if (viewRef != null && viewRef.get() != null)
        {
            Activity activity = ((LoginCallback) viewRef.get()).getContext();
            if (activity != null && !activity.isFinishing())
            {
                if (state == 2)
                {
                    Context context = KoinJavaComponent.get(Context.class);
                    // The data model comes from Koin, built on the application context.
                    GatewayDataModel gatewayDataModel = KoinJavaComponent.get(GatewayDataModel.class, null, () -> ParametersHolderKt.parametersOf(context));
                    ProxySetupType proxySetupType = gatewayDataModel.getProxyType();

                    Logger2.debug("Proxy", "Proxy State Changed proxySetupType : " + proxySetupType);
                    if (proxySetupType == ProxySetupType.BASIC_USERNAME_PASSWORD || proxySetupType == ProxySetupType.PACV2)
                    {
                        ((LoginCallback) viewRef.get()).onStatusChanged(ResourceIds.proxySetupStatusText);
                    }
                }
                else if (state == 1)
                {
                    ((LoginCallback) viewRef.get()).onStatusChanged(ResourceIds.proxyStatusText);
                }
            }
        }
    }

    
    /**
     * Synchronized on the class, so concurrent first calls still create just one instance.
     */
    public synchronized static AWBaseGatewayStatusListener getInstance()
    {   
        if (baseProxyStartListener == null)
        {
            baseProxyStartListener = new AWBaseGatewayStatusListener();
           
        }
        return baseProxyStartListener;
    }

    /**
     * Replaces any previously bound callback. The callback must not be null, since getContext is
     * called on it directly.
     */
    public synchronized void bindView(LoginCallback callback)
    {
        Logger2.debug("Proxy", "Binding UI callback : " + callback);

        viewRef = new WeakReference(callback);

        Activity activity = callback.getContext();
        appContext = ( activity == null ) ? null : activity.getApplicationContext() ;
    }

    /**
     * After this, the handlers skip all view work, but onStatusChange still dispatches the state
     * to the handlers.
     */
    public synchronized void unbindView()
    {
        viewRef = null;
    }


    /**
     * Shows a proxy error dialog when the bound view is visible.
     * 
     * @param title - message of the dialog
     * @param activity - Parent activity
     */

    protected synchronized void showProxyError(String title, Activity activity)
    {

        // The dialog appears only when a bound callback reports itself visible. It is checked even
        // though onError has already tested that the activity is not finishing.
        if (activity != null && viewRef != null && viewRef.get() != null && ((LoginCallback) viewRef.get()).isVisible())
        {
            String errorMessage = title;
            LoginUiHelper.showAlertDialog("", errorMessage, activity);
        }
    }

    /**
     * Refer {@link IGatewayStatusListener#onError(int)}
     */
    @Override
    public synchronized void onError(int errorCode)
    {
        // Show dialog only if the view is attached
        if (viewRef != null && viewRef.get() != null)
        {
            // Only codes 500 and 302 and the SDK config-not-found code lead to a dialog; other
            // codes are ignored. The nested showProxyError call re-enters the same instance lock.
            Activity activity = ((LoginCallback) viewRef.get()).getContext();
            if (activity != null && !activity.isFinishing())
            {
                // show error dialog for these error codes
                if (errorCode == 500 || errorCode == SDKStatusCode.TUNNEL_SDK_CONFIG_NOT_FOUND.getCode() || errorCode == 302)
                    showProxyError(activity.getString(ResourceIds.proxyErrorText), activity);
            }
        }
    }

    /**
     * Refer {@link IGatewayStatusListener#onStatusChange(int)}
     */
    @Override
    public synchronized void onStatusChange(int state)
    {
        Logger2.debug("Proxy", "listener: onProxyStateChange() state-" + state);
        if (viewRef != null && viewRef.get() != null)
        {
            Activity activity = ((LoginCallback) viewRef.get()).getContext();
            if (activity != null && !activity.isFinishing())
            {
                ((LoginCallback) viewRef.get()).proxyStatusUpdated(state);
            }
        }
        // The switch runs whether or not a view is bound. States other than 1 to 4 get only the
        // forwarded update above.
        switch (state)
        {
            case 1:
            case 2:
                handleProxyState(state);
                break;
            case 3:
                onProxyStartComplete();
                break;
            case 4:
                onProxyStopComplete();
                break;
        }
    }

    @Override
    public synchronized void onTaskComplete(String tag, TaskResult taskResult)
    {
        // The WebView reload is posted to the main looper because WebView methods must run on the
        // UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try
        {
            // A failed result does nothing beyond the log in finally.
            if (taskResult.getSuccess())
            {
                GatewayConfigManager gatewayConfigManager = GatewayConfigManager.getInstance();
                Activity activity = null;

                if (viewRef != null && viewRef.get() != null)
                {
                    activity = ((LoginCallback) viewRef.get()).getContext();
                }

                if (gatewayConfigManager != null)
                {
                    // Cleared whenever a config manager exists, even if no view is bound.
                    SignatureCache.getInstance().clear();

                    // reload web view after internalProxyStarted
                    if (activity != null && viewRef != null && viewRef.get() != null)
                    {
                        ((LoginCallback) viewRef.get()).onLoginSuccess();
                        final WebView webView = gatewayConfigManager.getWebView();
                        if (webView != null)
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    webView.reload();
                                }
                            });
                        }
                    }
                }

                // Without a config manager, a bound callback with an activity still gets
                // onLoginSuccess, but nothing is cleared or reloaded. Here the activity is not
                // checked for finishing.
                if (gatewayConfigManager == null && activity != null && viewRef != null && viewRef.get() != null)
                {
                    ((LoginCallback) viewRef.get()).onLoginSuccess();
                }
            }
        }
        finally
        {
            // Logged in finally, so the outcome is recorded even if a callback above throws.
            Logger2.debug("Proxy", "Task Completed Callback with Success : " + taskResult.getSuccess());
        }
    }

    /**
     * Passes the credentials and i unchanged to the callback's onCredentialsReceived. With no live
     * bound view, they are dropped.
     */
    public synchronized void showTunnelProxyAuthDialog(String userName, String password, int i)
    {
        if (viewRef != null && viewRef.get() != null)
        {
            Activity activity = ((LoginCallback) viewRef.get()).getContext();
            if (activity != null && !activity.isFinishing())
            {
                ((LoginCallback) viewRef.get()).onCredentialsReceived(userName, password, i);
            }
        }
    }
}

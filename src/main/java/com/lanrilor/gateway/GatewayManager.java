/*
 * Keeps one process-wide gateway object that brings a local proxy up and down and passes its
 * status to registered listeners. The constructor hands ProxyServiceManager a Messenger whose
 * handler is built with the inner gatewayClient. That client's reportStatus sets running, applies
 * or removes the device proxy setting and notifies listeners. A configuration must be loaded into
 * GatewayConfigManager before start succeeds, either directly, through autoConfigureProxy, or
 * after a tunnel reports STARTED. The running flag and listener set are shared between these
 * callbacks and the public start, stop and register methods.
 */
package com.lanrilor.gateway;

import com.bradaria.websdk.BrowserSDKCertLevelCache;

import android.content.Context;
import android.os.Messenger;

import com.lanrilor.gateway.config.BaseGatewayConfig;
import com.lanrilor.gateway.config.GatewayConfigManager;
import com.lanrilor.net.ProxyDeterminer;
import com.lanrilor.proxy.ProxySettingEnforcer;
import com.lanrilor.proxy.ProxyUtility;
import com.lanrilor.proxy.ServiceToGatewayManagerHandler;
import com.lanrilor.proxy.SignatureCache;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKStatusCode;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl;
import com.lanrilor.sdk.context.awsdkcontext.GatewayHelper;
import com.lanrilor.tunnel.TunnelManager;
import com.lanrilor.tunnelsdk.callbacks.ITunnelStatusCallback;
import com.lanrilor.tunnelsdk.callbacks.Status;

import app.util.Logger2;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayManager
{
  public static final String ACTION_PROXY_CONFIGURED_READY = "proxyConfigured";
  private GatewayConfigManager configManager = null;
  private Messenger messenger = null;

  private Context context = null;
  private Set<IGatewayStatusListener> listeners = null;

  private boolean running = false;
  private static GatewayManager instance = null;

  /**
   * These start as CONFIG_FETCHED and a config-fetch-error exception, and change only through
   * their setters.
   */
  private TunnelSdkSetupStatus tunnelSdkSetupStatus = TunnelSdkSetupStatus.CONFIG_FETCHED;
  private LanriLorSDKException sdkException = new LanriLorSDKException(SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR);


  /**
   * Every notify method checks listeners for null or empty first, because this field is
   * initialized before the constructor body builds the listener set.
   */
  IGatewayClient gatewayClient = new IGatewayClient()
  {
    public void onProxyStartComplete()
    {
      running = true;
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        for (IGatewayStatusListener listener : listeners)
        {
          // Listeners always get code 3 for a completed start, whichever path led here.
          listener.onStatusChange(3);
        }
      }
    }

    public void onProxyStateChanged(int statusCode)
    {
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        for (IGatewayStatusListener listener : listeners)
        {
          listener.onStatusChange(statusCode);
        }
      }

    }

    public void onProxyStopComplete()
    {
      SignatureCache.getInstance().clear();
      // A stop issued while a config change is pending, as start() does, only clears the flag and
      // keeps the new config without notifying anyone; any other stop resets the config and
      // reports code 4.
      if (configManager == null)
      {
          Logger2.warn("Gateway", "Config is null");
      }
      else if (configManager.isConfigChanged())
      {
        configManager.setConfigChanged(false);
      } else {
        configManager.resetConfiguration();
        if ((listeners != null) && (!listeners.isEmpty()))
        {
          for (IGatewayStatusListener listener : listeners)
          {
            listener.onStatusChange(4);
          }
        }
      }
    }

    public void reportError(int errorCode, String errMsg)
    {
      if ((listeners != null) && (!listeners.isEmpty()))
      {
        for (IGatewayStatusListener listener : listeners)
        {
          listener.onError(errorCode);
        }
      }
    }

    // Status 1 sets running before pointing the proxy setting at the configured local port and
    // notifying listeners. Status 3 unbinds the service, runs the stop handling, then removes the
    // proxy setting. Any other code is ignored.
    public void reportStatus(int status)
    {
      switch (status)
      {
        case 1:
          GatewayManager.this.running = true;
          ProxyUtility.setProxy(context, configManager.getLocalProxyPort());
          onProxyStartComplete();
          break;
        case 3:
          GatewayManager.this.running = false;
          Logger2.debug("Stopping LP complete. Closing Activity.");
          ProxyServiceManager.getInstance().unBindService();
          onProxyStopComplete();
          ProxyUtility.removeProxyConfiguration(context);
      }

    }
  };

  /**
   * The messenger must exist before ProxyServiceManager.init, because that singleton keeps only
   * the first reply messenger it is given.
   */
  private GatewayManager(Context cxt) throws GatewayException {
    if (cxt == null)
    {
      throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "context can not be null");
    }
    this.context = cxt;
    this.messenger = new Messenger(new ServiceToGatewayManagerHandler(this.gatewayClient, this.context));
    ProxyServiceManager.init(this.context, this.messenger);
    this.configManager = GatewayConfigManager.init(this.context);
    this.listeners = Collections.newSetFromMap(new ConcurrentHashMap<IGatewayStatusListener, Boolean>());
  }

  private boolean hasListener(IGatewayStatusListener listener)
  {
    if ((this.listeners != null) && (!this.listeners.isEmpty()))
    {
      return this.listeners.contains(listener);
    }
    return false;
  }

  /**
   * The context is checked and used only on the first call; later calls return the existing object
   * whatever is passed.
   */
  public static synchronized GatewayManager getInstance(Context cxt) throws GatewayException
  {
    if (instance == null)
    {
      if (cxt == null)
      {
        throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "Invalid ");
      }
      instance = new GatewayManager(cxt);
    }
    return instance;
  }

  /**
   * Only this class's reference is dropped; ProxyServiceManager keeps the instance and reply
   * messenger it was first given.
   */
  public static synchronized void reset()
  {
    instance = null;
  }

  /**
   * Does nothing while running. Each failure path ends as reportError to listeners: a synchronous
   * throw, onFailed, or a GatewayException from loading or starting.
   */
  public void autoConfigureProxy()
  {
    if (!isRunning())
    {
      GatewayHelper helper = new GatewayHelper();
      try {
        helper.createProxyConfiguration(0, new AwSdkContextImpl.KeyStoreCallback()
        {
          public void onFailed(LanriLorSDKException e) {
            GatewayManager.this.gatewayClient.reportError(e.getStatus().getCode(), e.getStatus().getMessage());
          }

          public void onSuccess(int code, Object proxyConfig)
          {
            try
            {
              // The result is cast to BaseGatewayConfig, so the helper must deliver that type on
              // success.
              GatewayManager.this.loadConfiguration((BaseGatewayConfig)proxyConfig);
              GatewayManager.this.start();
            }
            catch (GatewayException e)
            {
              GatewayManager.this.gatewayClient.reportError(e.getErrCode(), e.getMessage());
            }
          }
        });
      } catch (LanriLorSDKException e) {
        this.gatewayClient.reportError(e.getStatus().getCode(), e.getStatus().getMessage());
      }
    }
  }

  /**
   * STARTED marks the proxy as overridden before starting it. START_FAILED reports 500 and
   * DISCONNECTED reports 501. Other statuses are ignored.
   */
  void onTunnelStatus(Status status) {
    if (status == Status.STARTED) {
      try
      {
        ProxyDeterminer.setProxyOverridden(true);
        start();
      } catch (GatewayException e) {
        this.gatewayClient.reportError(e.getErrCode(), e.getMessage());
      }
    }
    else if (status == Status.START_FAILED)
      this.gatewayClient.reportError(500, "Failed to start tunnel server");
    else if (status == Status.DISCONNECTED)
      this.gatewayClient.reportError(501, "Tunnel server got disconnected");
  }

  public Context getContext()
  {
    return this.context;
  }

  public LanriLorSDKException getSdkException() {
    return this.sdkException;
  }

  public TunnelSdkSetupStatus getTunnelSdkSetupStatus() {
    return this.tunnelSdkSetupStatus;
  }

  public boolean isRunning()
  {
    return this.running;
  }

  public boolean loadConfiguration(BaseGatewayConfig proxyConfig)
  {
    // The static instance is the lock object, so it must be set: synchronizing on null throws
    // NullPointerException.
    synchronized (instance)
    {
      return this.configManager.setProxyConfiguration(proxyConfig);
    }
  }

  /**
   * A duplicate returns false without adding. The set is concurrent, so callback loops can iterate
   * while listeners are registered.
   */
  public synchronized boolean registerGatewayStatusListener(IGatewayStatusListener listener) throws GatewayException
  {
    if (listener == null)
    {
      throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "Invalid status listener");
    }
    Logger2.debug("GatewayManager::registerProxyMessageListener()");
    synchronized (instance)
    {
      if (hasListener(listener))
      {
        return false;
      }
      return this.listeners.add(listener);
    }
  }

  public void setSdkException(LanriLorSDKException sdkException) {
    this.sdkException = sdkException;
  }

  public void setTunnelSdkSetupStatus(TunnelSdkSetupStatus tunnelSdkSetupStatus) {
    this.tunnelSdkSetupStatus = tunnelSdkSetupStatus;
  }

  /**
   * Throws when no valid config is loaded. With a pending change it calls stop first, which
   * returns at once if not running, and then enforces the new settings.
   */
  public boolean start() throws GatewayException
  {
    if (!this.configManager.hasValidConfig())
    {
      throw new GatewayException(GatewayException.ERROR_CODE_INVALID_CONFIG, "Invalid gateway configuration");
    }
    if (this.configManager.isConfigChanged())
    {
      stop();
    }
    return ProxySettingEnforcer.enforce(this.gatewayClient, this);
  }

  public void startTunnel() {
    TunnelManager tunnelManager = TunnelManager.Companion.getInstance(SDKContextHolder.getInstance().getContext());
    // Each call adds another callback; stopTunnel clears them all.
    tunnelManager.addStatusCallback(new ITunnelStatusCallback()
    {
      public void statusCallback(Status status) {
        GatewayManager.this.onTunnelStatus(status);
      }
    });
    tunnelManager.startTunnel();
  }

  /**
   * Returns true when already stopped. running is cleared here at once, before the service
   * confirms with status 3.
   */
  public synchronized boolean stop() throws GatewayException
  {
    if (!isRunning())
    {
      return true;
    }
    this.running = false;

    return ProxySettingEnforcer.stopProxy(this.gatewayClient);
  }

  public void stopTunnel() {
    TunnelManager.Companion.getInstance(SDKContextHolder.getInstance().getContext()).stopTunnel();
    TunnelManager.Companion.getInstance(SDKContextHolder.getInstance().getContext()).clearStatusCallbacks();
    // Cached certificate levels and the proxy override are cleared only after the tunnel is stopped.
    BrowserSDKCertLevelCache.INSTANCE.clear();
    ProxyDeterminer.setProxyOverridden(false);
  }

  /**
   * Locks only on the static instance, not on this. Returns false when the listener was never
   * registered.
   */
  public boolean unregisterGatewayStatusListener(IGatewayStatusListener listener) throws GatewayException
  {
    if (listener == null)
    {
      throw new GatewayException(GatewayException.ERROR_CODE_INVALID_ARGUMENT, "Invalid status listener");
    }
    Logger2.debug("GatewayManager::unregisterProxyMessageListener()");
    synchronized (instance)
    {
      if (!hasListener(listener))
      {
        return false;
      }
      return this.listeners.remove(listener);
    }
  }

  /**
   * Holds the current setup stage; this class only stores it.
   */
  public static enum TunnelSdkSetupStatus
  {
    FAILED, CONFIG_FETCHED, CERT_FETCHED, PROXY_STARTED;
  }
}

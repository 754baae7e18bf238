/*
 * Binds to LocalProxyService and sends it bare command codes over a Messenger. Each message's
 * replyTo is the reply messenger fixed at the first init. bindService opens the connection; once
 * connected, the service's Messenger is kept and command 0 is sent at once, while stopServer sends
 * command 2. The bound flag gates every send and unbind, and a disconnect clears both it and the
 * service messenger.
 */
package com.lanrilor.gateway;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lanrilor.proxy.LocalProxyService;

import app.util.Logger2;

public class ProxyServiceManager
{
  private Intent serviceIntent = null;
  private ServiceConnection connection = null;
  private Context context = null;
  private Messenger replyMessenger = null;

  private Messenger serviceMessenger = null;
  private boolean bound = false;
  private static ProxyServiceManager instance;
  /**
   * Returns false and logs when the service is not yet connected (serviceMessenger null) or the
   * send throws RemoteException.
   */
  private boolean sendMessage(int msg)
  {
    boolean sent = false;
    try {
      if (this.serviceMessenger != null) {
        Message message = Message.obtain(null, msg);
        message.replyTo = this.replyMessenger;
        this.serviceMessenger.send(message);
        sent = true;
      }
    } catch (RemoteException e) {
      Logger2.error("ProxyMgr", "Error sending message - ", e);
    }
    if (!sent)
      Logger2.info("ProxyMgr", "Error sending message to MAG communicator service msgId-" + msg);
    return sent;
  }

  /**
   * If this runs before any init, the singleton is built with a null context and reply messenger,
   * and later init calls cannot replace it.
   */
  public static ProxyServiceManager getInstance()
  {
    return init(null, null);
  }

  /**
   * The arguments are used only when the singleton is first created.
   */
  public static ProxyServiceManager init(Context context, Messenger replyMessenger) {
    if (instance == null) {
      instance = new ProxyServiceManager(context, replyMessenger);
    }
    return instance;
  }

  private ProxyServiceManager(Context context, Messenger replyMessenger) {
    this.context = context;
    this.serviceIntent = new Intent(context, LocalProxyService.class);
    this.replyMessenger = replyMessenger;

    this.connection = new ServiceConnection()
    {
      public void onServiceConnected(ComponentName className, IBinder binder)
      {
        ProxyServiceManager.this.serviceMessenger = new Messenger(binder);
        Logger2.debug("MAG Communicator Service attached.");
        ProxyServiceManager.this.startServer();
      }

      public void onServiceDisconnected(ComponentName name)
      {
        ProxyServiceManager.this.serviceMessenger = null;
        ProxyServiceManager.this.bound = false;
        Logger2.debug("MAG Communicator Service disconnected.");
      }
    };
  }

  public boolean bindService()
  {
    if (!this.bound)
      this.bound = this.context.bindService(this.serviceIntent, this.connection, 1);
    return this.bound;
  }

  public void startServer()
  {
    // Being bound does not mean connected yet; before onServiceConnected, sendMessage finds no
    // messenger and returns false.
    if (this.bound)
      sendMessage(0);
  }

  public boolean stopServer()
  {
    if (this.bound)
      return sendMessage(2);
    return false;
  }

  public void unBindService()
  {
    if (this.bound)
    {
      // bound is cleared first, so startServer and stopServer send nothing afterwards even though
      // serviceMessenger is not cleared here.
      this.bound = false;
      this.context.unbindService(this.connection);
    }
  }
}

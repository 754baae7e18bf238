package com.crittercism.tenantgate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import bridge.AirwatchApteligentService;
import bridge.AirwatchServiceBinder;

/**
 * A client for managing connections to the Lanrilor Obdato Service
 */
public class LanrilorServiceClient {

    /*
     * These are our service binding vars
     */
    private AirwatchApteligentService awObdatoService = null;
    /**
     * Counted down by either connection callback and renewed before each bind, so every connect
     * attempt waits on it.
     */
    private volatile CountDownLatch latch = new CountDownLatch(1);

    /*
     * These should make it so we attempt to connect only once per session
     */
    private boolean isAWServiceAvailable = true;

    private Context context;
    private ExecutorService outgoingExecutor;

    LanrilorServiceClient(Context context, ExecutorService outgoingExecutor) {
        this.context = context;
        this.outgoingExecutor = outgoingExecutor;
    }

    public synchronized void connect(final AWObdatoConnectListener connectListener) {

        /*
         * Only try to connect while not connected and no earlier attempt has failed.
         */
        if (awObdatoService == null && isAWServiceAvailable) {

            /*
             * The connection is made on the outgoing executor.
             */
            outgoingExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // bind to the "com.vmware.awObdato" action within this package
                    Intent bridgeIntent = new Intent("com.vmware.awObdato")
                            .setPackage(context.getPackageName());

                    // connect to aw
                    latch = new CountDownLatch(1);
                    context.bindService(bridgeIntent, connection, Context.BIND_AUTO_CREATE);

                    // we don't want to block forever, wait at most one second.
                    try {
                        // The return value is ignored. After one second the code goes on, and a
                        // late connection can still set the service afterwards.
                        latch.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        TenantGateLogger.e("Error connecting to lanrilor", e);
                    }

                    if (awObdatoService == null) {
                        // A connection that arrives after this point still sets the service, but
                        // the flag stays false.
                        isAWServiceAvailable = false;
                        TenantGateLogger.d("Lanrilor not found");
                    }

                    if (connectListener != null) {
                        // Called once the attempt ends, whether or not it connected, and on the
                        // outgoing executor thread.
                        connectListener.onConnectDone();
                    }
                }
            });
        } else {
            /*
             * Already connected, or an earlier attempt failed: report done right away.
             */
            if (connectListener != null) {
                connectListener.onConnectDone();
            }
        }
    }

    /**
     * This will be null if the service has not been connected
     * @return the interface for communicating with LanriLor
     */
    public AirwatchApteligentService getService() {
        return awObdatoService;
    }

    /**
     * Checks if LanrilorService has been made available
     *
     * @return false once an attempt to connect to LanriLor has failed
     */
    boolean isAWServiceAvailable() {
        return this.isAWServiceAvailable;
    }

    private ServiceConnection connection = new ServiceConnection()
    {
        /**
         * Callback method for when we bind/connect with lanrilor
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {

            // cast the binder to the bridge type
            if (service instanceof AirwatchServiceBinder)
            {
                AirwatchServiceBinder binder = (AirwatchServiceBinder) service;

                // A binder of any other type leaves the service null, which is then treated as a
                // failed attempt.
                awObdatoService = binder.getService();
            }

            latch.countDown();
        }

        /**
         * Callback method for when we unbind/disconnect from lanrilor
         */
        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            // After a disconnect getService returns null. connect binds again only if no earlier
            // attempt has failed.
            awObdatoService = null;
            latch.countDown();
        }
    };

    public interface AWObdatoConnectListener {
        void onConnectDone();
    }
}

/*
 * Each time the observed lifecycle reaches ON_START, asks the shared SDKManager to report a
 * "launch" operational-data event, and logs a warning instead of letting a LanriLorSDKException
 * escape.
 */
package com.lanrilor.sdk;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.Logger2;

class AppLaunchObserver implements LifecycleObserver
{
    final SDKManager manager;

    AppLaunchObserver(SDKManager sdkManager) {
        manager = sdkManager;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        try {
            Logger2.debug("SDKManager", "Reporting opdata launch event from Client SDK");
            manager.reportOperationalDataEvent("launch");
        } catch (LanriLorSDKException ex) {
            Logger2.warn("SDKManager", "Failed to report launch event", ex);
        }
    }
}

/*
 * Sends a "launch" operational data event through the SDK manager whenever the observed lifecycle
 * reaches ON_START, logging SDK failures instead of throwing them.
 */
package com.lanrilor.sdk;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.Logger2;

class LaunchEventObserver implements LifecycleObserver {
    final SDKManager manager;

    LaunchEventObserver(SDKManager manager) {
        this.manager = manager;
    }

    /**
     * ON_START fires on every move into the started state, so a launch event is sent per start,
     * not once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        try {
            Logger2.debug("SDKManager", "Reporting opdata launch event from Client SDK");
            manager.reportOperationalDataEvent("launch");
        } catch (LanriLorSDKException e) {
            Logger2.error("SDKManager", "Failed to report launch event", e);
        }
    }
}

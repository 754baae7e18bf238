/*
 * Singleton that logs each app status report and forwards the same object to
 * OperationalDataInitializer.
 */
package com.lanrilor.net;

import com.lanrilor.login.OperationalDataInitializer;

import app.util.Logger2;

public final class AppStatusReporter {
    public static final AppStatusReporter instance = new AppStatusReporter();

    /**
     * Private constructor; callers use instance.
     */
    private AppStatusReporter() {
    }

    public final void reportAppStatus(OpAppStatusData reportingData) {
        // The log entry is written before forwarding, so it appears even if forwarding throws.
        Logger2.log("AppStatusReport", "reporting appStatus and appStatusAction to OpData " + reportingData);
        OperationalDataInitializer.INSTANCE.reportAppStatus(reportingData);
    }
}

package com.lanrilor.net;

import com.lanrilor.login.OperationalDataInitializer;

import app.util.Logger2;

public final class AppStatusReporter {
    public static final AppStatusReporter instance = new AppStatusReporter();

    private AppStatusReporter() {
    }

    public final void reportAppStatus(OpAppStatusData reportingData) {
        Logger2.logWithDefaults("AppStatusReport", "reporting appStatus and appStatusAction to OpData " + reportingData, null, 4, null);
        OperationalDataInitializer.Companion.report(reportingData);
    }
}

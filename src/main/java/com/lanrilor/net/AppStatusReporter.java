package com.lanrilor.net;

import com.lanrilor.login.OperationalDataInitializer;

import util.Logger;

public final class AppStatusReporter {
    public static final AppStatusReporter instance = new AppStatusReporter();

    private AppStatusReporter() {
    }

    public final void reportAppStatus(OpAppStatusData reportingData) {
        Logger.logWithDefaults("AppStatusReport", "reporting appStatus and appStatusAction to OpData " + reportingData, null, 4, null);
        OperationalDataInitializer.Companion.report(reportingData);
    }
}

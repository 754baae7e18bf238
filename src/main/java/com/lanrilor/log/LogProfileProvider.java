package com.lanrilor.log;

import android.content.Context;

import com.lanrilor.sdk.SDKManager;

import app.logs3.LogFolderManager;

import app.sync2.SyncListener;

public interface LogProfileProvider {
    LogFolderManager getLoggingProfile(Context context, SDKManager sDKManager);

    int getLogSchemaVersion();

    /**
     * The continuation (a kotlin.coroutines.Continuation, or null) is typed Object so that Kotlin
     * callers hand it in themselves rather than seeing a suspend function.
     */
    SyncListener createEventSession(Context context, Object continuation);

    abstract class LogProfileProviderDefaults {
        public static LogFolderManager getLoggingProfile(LogProfileProvider logProfileProvider, Context context, SDKManager sDKManager, int n,
            Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLoggingProfile");
            }
            return logProfileProvider
                .getLoggingProfile(context, (n & 0x2) != 0 ? null : sDKManager);
        }
    }
}

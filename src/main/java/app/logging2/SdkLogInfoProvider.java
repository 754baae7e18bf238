/*
 * Log profile provider at schema version 2. It takes its logging settings from the SDK manager and
 * builds LogUploader sessions for upload continuations.
 */
package app.logging2;

import kotlin.coroutines.Continuation;
import android.content.Context;

import com.lanrilor.log.LogProfileProvider;
import com.lanrilor.sdk.SDKManager;

import app.logs3.LogFolderManager;

public final class SdkLogInfoProvider implements LogProfileProvider {
    /**
     * Reported as the schema version, so LogProviderHolder keeps this provider over one with a
     * lower version.
     */
    private static final int logLevel = 2;
    public static final SdkLogInfoProvider INSTANCE = new SdkLogInfoProvider();

    private SdkLogInfoProvider() {
    }

    @Override // com.lanrilor.log.LogProfileProvider
    public LogFolderManager getLoggingProfile(Context context, SDKManager sdkManager) {
        LogFolderManager loggingSettings;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        try {
            // A null manager, a null result or any exception while reading all fall back to a
            // default LogFolderManager, so this method does not return null.
            loggingSettings = sdkManager != null ? sdkManager.getLoggingSettings() : null;
        } catch (Exception e) {
            loggingSettings = new LogFolderManager();
        }
        return loggingSettings == null ? new LogFolderManager() : loggingSettings;
    }

    @Override // com.lanrilor.log.LogProfileProvider
    public int getLogSchemaVersion() {
        return logLevel;
    }

    @Override // com.lanrilor.log.LogProfileProvider
    public LogUploader createEventSession(Context context, Object continuation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        return new LogUploader(context, (Continuation) continuation);
    }
}

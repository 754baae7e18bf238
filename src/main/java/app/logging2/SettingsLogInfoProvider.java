/*
 * Log profile provider at schema version 1. It builds logging settings from locally saved folder
 * settings and from the configuration of the SDK context that Koin supplies. While the context is
 * idle, the saved settings are returned as loaded. Otherwise the log directory size, the enable
 * flag, the level and the wifi flag are read from configuration and applied. It creates
 * LogUploader sessions in the same way as the SDK-based provider.
 */
package app.logging2;

import kotlin.coroutines.Continuation;
import android.content.Context;
import android.os.BaseBundle;

import com.lanrilor.log.LogProfileProvider;
import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContext;

import app.logs3.LogFolderManager;
import app.util.Logger2;

import org.koin.java.KoinJavaComponent;

public final class SettingsLogInfoProvider implements LogProfileProvider {
    private static final int logLevel = 1;

    private static final String TAG = "Log_FWLogInfoProvdr";
    public static final SettingsLogInfoProvider INSTANCE = new SettingsLogInfoProvider();

    private SettingsLogInfoProvider() {
    }

    @Override // com.lanrilor.log.LogProfileProvider
    public LogFolderManager getLoggingProfile(Context context, SDKManager sdkManager) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        int logDirSize = 0;
        LogFolderManager logFolderManager = new LogFolderManager();
        logFolderManager.loadLogFolderSetting(context);
        SDKContext sdkContext = KoinJavaComponent.get(SDKContext.class);
        ExtendedConfiguration sdkConfiguration = sdkContext.getSdkConfiguration();
        // When idle, the method returns before touching the configuration, so the saved size is
        // not overwritten either.
        if (sdkContext.getState() == SDKContext.State.IDLE) {
            Logger2.info(TAG, "state is IDLE, send default one.");
            return logFolderManager;
        }
        try {
            Object valueForCustomSettingsKey = sdkConfiguration.getCustomValue("LogsDirectorySizeInMB", "-1");
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(valueForCustomSettingsKey, "getValueForCustomSettingsKey(...)");
            // A missing key yields the default "-1", which parses to -1. A non-numeric value
            // throws and leaves logDirSize at 0. Either value is then saved.
            logDirSize = Integer.parseInt((String) valueForCustomSettingsKey);
            Logger2.verbose(TAG, "data set is - " + logDirSize);
        } catch (NumberFormatException e) {
            Logger2.verbose(TAG, "failed to convert log dir data - " + logDirSize);
        }
        logFolderManager.saveLogSize(context, logDirSize);
        BaseBundle loggingSettings = sdkConfiguration.getBundle("LoggingSettingsV2");
        if (loggingSettings != null) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // unexpected value disables logging.
            boolean enableLogging = Boolean.parseBoolean(loggingSettings.getString("EnableLogging", "false"));
            logFolderManager.setEnabled(enableLogging);
            if (enableLogging) {
                // The level defaults to the one already loaded, so an absent LoggingLevel keeps
                // the saved level.
                String string = loggingSettings.getString("LoggingLevel", String.valueOf(logFolderManager.getLogLevel()));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                logFolderManager.setLogLevel(Integer.parseInt(string));
                // The SendLogsOverWifi flag is stored through setVerbose.
                logFolderManager.setVerbose(Boolean.parseBoolean(loggingSettings.getString("SendLogsOverWifi", "false")));
                return logFolderManager;
            }
        }
        return logFolderManager;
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

/*
 * Process-wide holder for the log profile provider. A newly offered provider replaces the current
 * one only if its schema version is strictly higher.
 */
package app.logging2;

import com.lanrilor.log.LogProfileProvider;

public final class LogProviderHolder {
    private static LogProfileProvider provider;
    public static final LogProviderHolder INSTANCE = new LogProviderHolder();

    private LogProviderHolder() {
    }

    public final LogProfileProvider getProvider() {
        LogProfileProvider logProfileProvider = provider;
        if (logProfileProvider != null) {
            return logProfileProvider;
        }
        // Reading while unset throws UninitializedPropertyAccessException, so callers can test
        // isProviderSet() first.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("provider");
        return null;
    }

    public final boolean isProviderSet() {
        return provider != null;
    }

    public final void setProvider(LogProfileProvider logInfoProvider) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logInfoProvider, "logInfoProvider");
        // For example, a version 2 provider replaces a version 1 provider, while offering version
        // 1 after version 2 changes nothing.
        if (provider != null && getProvider().getLogSchemaVersion() >= logInfoProvider.getLogSchemaVersion()) {
            return;
        }
        provider = logInfoProvider;
    }
}

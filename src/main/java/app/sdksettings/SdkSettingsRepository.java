/*
 * Contract for reading SDK configuration and policy values such as custom settings, overlay text,
 * logging, watermark and stand-alone mode. It also covers clearing SDK data and registering
 * destroy handling.
 */
package app.sdksettings;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;

public interface SdkSettingsRepository {
    void clearSdkData();

    ExtendedConfiguration getConfigPolicy();

    String getCustomSettings();

    String getOverlayText();

    ExtendedConfiguration getSettings();

    boolean isInitialized();

    boolean isLoggingEnabled();

    boolean isStandAlone();

    boolean isWatermarkEnabled();

    void onDestroy(DestroyPolicy.Event event);
}

package app.sdksettings;

import com.lanrilor.sdk.configuration.a_2;
import com.lanrilor.sdk.configuration.r_2;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;

public interface SdkSettingsRepository {
    void clearSdkData();

    a_2 getConfigPolicy();

    String getCustomSettings();

    String getOverlayText();

    r_2 getSettings();

    boolean isInitialized();

    boolean isLoggingEnabled();

    boolean isStandAlone();

    boolean isWatermarkEnabled();

    void onDestroy(DestroyPolicy.Event event);
}

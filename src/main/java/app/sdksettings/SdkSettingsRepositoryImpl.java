/*
 * Reads SDK settings from the current SDKContextHolder instance on every call. Configuration
 * values come from named bundles in the SDK configuration. The initialization flag and
 * authentication mode come from the context's secure preferences. Flags in the logging and
 * data-loss-prevention bundles are stored as strings and parsed as booleans, defaulting to false
 * when absent. onDestroy registers a destroy policy whose listener unregisters the geofencing,
 * profile-change and bookmark-sync listeners.
 */
package app.sdksettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.bookmarks.FetchSyncBookmarkListener;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.history2.BrowserGeofencingListener;
import app.history2.MitaNoProfileChangeListener;

import com.lanrilor.sdk.SDKManager;
import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;
import com.lanrilor.sdk.context.SDKContextHolder;

import kotlin.jvm.internal.Intrinsics;

public class SdkSettingsRepositoryImpl implements SdkSettingsRepository {

    public static final String AUTH_MODE_KEY = "authentication_mode";
    public static final String STAND_ALONE_AUTH_MODE = "standAlone";
    private static final String FIRST_TIME_INITIALIZED = "FirstTimeInitialized";
    private static final String CUSTOM_SETTINGS = "CustomSettings";
    private static final String CUSTOM_SETTINGS_V2 = "CustomSettingsV2";
    private static final String LOGGING_SETTINGS_V2 = "LoggingSettingsV2";
    private static final String DATA_LOSS_PREVENTION_V2 = "DataLossPreventionV2";
    private static final String GEOFENCING_SETTINGS_V2 = "GeofencingSettingsV2";
    private static final String PASSCODE_POLICIES_V2 = "PasscodePoliciesV2";
    public static final String ENABLE_LOGGING = "EnableLogging";
    public static final String OVERLAY_TEXT = "OverlayText";
    public static final String ENABLE_WATERMARK = "EnableWatermark";
    private final String tag = LogTagBuilder.tagFor("SdkSettingsRepositoryImpl");

    private final Context context;

    public SdkSettingsRepositoryImpl(Context context) {
        this.context = context;
    }

    /**
     * The context is fetched from the holder on each call rather than kept in a field, so every
     * getter reads whatever context the holder currently returns.
     */
    private SDKContext getSdkContext() {
        return SDKContextHolder.getInstance();
    }

    private Bundle getCustomSettingsBundle() {
        return getSettings().getBundle(CUSTOM_SETTINGS_V2);
    }

    private Bundle getLoggingSettingsBundle() {
        return getSettings().getBundle(LOGGING_SETTINGS_V2);
    }

    private SharedPreferences getPreferences() {
        return getSdkContext().getSecurePreferences();
    }

    /**
     * The profile-change and bookmark listeners receive this repository's context when they
     * unregister; the geofencing listener's unregister takes no argument.
     */
    private void resetOnDestroy() {
        BrowserGeofencingListener.getInstance().unregisterListener();
        MitaNoProfileChangeListener.getInstance().unregister(context);
        FetchSyncBookmarkListener.getInstance().unregister(context);
    }

    @Override
    public void onDestroy(DestroyPolicy.Event event) {
        // The event passed to onDestroy only selects the policy, and the listener ignores the
        // event it later receives and always runs the same reset.
        SDKContextHolder.getInstance().setDestroyPolicy(DestroyPolicy.of(event),
                new com.lanrilor.sdk.context.awsdkcontext.lifecycle.LifecycleListener() {
                    @Override
                    public void onEvent(DestroyPolicy.Event event) {
                        Logger2.logDebug(tag, "onDestroySDK");
                        resetOnDestroy();
                    }
                });
    }

    @Override
    public String getCustomSettings() {
        // Returns an empty string when the CustomSettings key is absent from the CustomSettingsV2
        // bundle.
        return getCustomSettingsBundle().getString(CUSTOM_SETTINGS, "");
    }

    @Override
    public boolean isInitialized() {
        // True as soon as the service is connected. Otherwise it falls back to the
        // FirstTimeInitialized preference, which defaults to false.
        return SDKManager.isServiceConnected() || getPreferences().getBoolean(
                FIRST_TIME_INITIALIZED, false);
    }

    @Override
    public ExtendedConfiguration getSettings() {
        return getSdkContext().getSdkConfiguration();
    }

    @Override
    public ExtendedConfiguration getConfigPolicy() {
        return getSdkContext().getConfiguration();
    }

    @Override
    public boolean isStandAlone() {
        // A missing auth mode defaults to an empty string, which never equals standAlone, so an
        // absent value means not stand-alone.
        return Intrinsics.areEqual(getPreferences().getString(AUTH_MODE_KEY, ""),
                STAND_ALONE_AUTH_MODE);
    }

    @Override
    public boolean isLoggingEnabled() {
        // Boolean.parseBoolean accepts only "true" in any letter case: "TRUE" enables logging,
        // while "yes" or "1" leave it disabled, as does the "false" default.
        String enableLogging = getLoggingSettingsBundle().getString(ENABLE_LOGGING, "false");
        return Boolean.parseBoolean(enableLogging);
    }

    @Override
    public String getOverlayText() {
        return getDlpBundle().getString(OVERLAY_TEXT, "");
    }

    @Override
    public void clearSdkData() {
        getSdkContext().clearState();
    }

    @Override
    public boolean isWatermarkEnabled() {
        // Parsed the same way as isLoggingEnabled, but read from the data-loss-prevention bundle.
        String enableWaterMark = getDlpBundle().getString(ENABLE_WATERMARK, "false");
        return Boolean.parseBoolean(enableWaterMark);
    }

    public Bundle getDlpBundle() {
        return getSettings().getBundle(DATA_LOSS_PREVENTION_V2);
    }

    public Bundle getGeofencingBundle() {
        return getSettings().getBundle(GEOFENCING_SETTINGS_V2);
    }

    /**
     * Reads the same LoggingSettingsV2 bundle as the private getLoggingSettingsBundle.
     */
    public Bundle getLoggingBundle() {
        return getSettings().getBundle(LOGGING_SETTINGS_V2);
    }

    public Bundle getPasscodeBundle() {
        return getSettings().getBundle(PASSCODE_POLICIES_V2);
    }
}

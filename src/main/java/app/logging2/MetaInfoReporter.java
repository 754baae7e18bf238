/*
 * Builds a plain-text diagnostic report of SDK policy settings and app state for logs. get() fills
 * a StringBuilder field with a header, a timestamp, one "Label: value" line per policy key looked
 * up through getSetting and fetchSdkSettings, three lines from the auth, compliance and login
 * helpers, and an optional application-settings block from AppSdk. Every lookup turns failure into
 * a placeholder instead of an exception, so one broken source does not stop the report.
 */
package app.logging2;

import android.os.Bundle;

import com.lanrilor.sdk.configuration.ExtendedConfiguration;
import com.lanrilor.sdk.configuration.SdkProfileHolder;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.ws1.wha.authorize.IServerConfigurationProvider;

import app.ixraria.IxraRiaChecker;
import appsdk.AppSdk;
import app.di2.KoinSetup;
import app.util.Logger2;

import java.io.IOException;
import java.util.Date;

public final class MetaInfoReporter implements SettingsTextSupplier {
    private final SDKDataModel dataModel;
    private final AppSdk appContext;
    /**
     * Configuration snapshot taken once in the constructor from the resolved SDKContext; later
     * lookups read this object, not a fresh one.
     */
    private ExtendedConfiguration settings;
    /**
     * Replaced with a new builder at the start of each get(); appendSetting writes into it, so it
     * may only be called from within get().
     */
    private StringBuilder builder;

    public MetaInfoReporter(AppSdk appSettings) {
        appContext = appSettings;

        // Both dependencies come from the Koin container at construction time, so the container
        // must be set up before this reporter is created.
        dataModel = (SDKDataModel) KoinSetup.resolve(SDKDataModel.class);

        settings = ((SDKContext) KoinSetup.resolve(SDKContext.class)).getConfiguration();
    }

    /**
     * Writes one report line; for example label "Logging", group "LoggingSettingsV2", key
     * "EnableLogging" with no such key gives "Logging: NA".
     */
    private void appendSetting(String tag, String groupType, String settingValue) {
        builder.append(tag).append(": ").append(getSetting(groupType, settingValue)).append("\n");
    }

    /**
     * Returns the string stored under settingValue in the group bundle, or "NA" when the bundle is
     * null, the key is absent, or the lookup throws; exceptions are logged as warnings and
     * swallowed.
     */
    public String getSetting(String groupType, String settingValue) {
        String string = null;
        try {
            Bundle bundle = fetchSdkSettings(groupType);
            if (bundle != null) {
                //noinspection ConstantConditions
                string = bundle.getString(settingValue, null);
            }
        } catch (Exception e) {
            Logger2.warn("LogMetaInfoPdr", "SDK settings for logging could not formed " + groupType + "-" + settingValue, null);
        }
        if (string == null) {
            return "NA";
        }
        return string;
    }

    /**
     * When SdkProfileHolder.INSTANCE.hasProfile() is false, a missing group comes back as null or an empty bundle. getSetting
     * turns both into "NA".
     */
    private Bundle fetchSdkSettings(String settingType) {
        Bundle bundle = settings.getBundle(settingType);
        if (bundle == null || bundle.isEmpty()) {
            Logger2.info("LogMetaInfoPdr", "SDK settings could not be found for " + settingType, null);
            SdkProfileHolder externalSource = SdkProfileHolder.INSTANCE;
            if (externalSource.hasProfile()) {
                Logger2.info("LogMetaInfoPdr", "SDK settings to be fetched from external source for " + settingType, null);
                externalSource.getSdkProfileProvider();
                throw null;
            }
        }
        return bundle;
    }

    private int getAuthProtocol() {
        try {
            return ((IServerConfigurationProvider) KoinSetup.resolve(IServerConfigurationProvider.class)).getAuthenticationMode();
        } catch (Exception e) {
            Logger2.logException("LogMetaInfoPdr", "Unable to append AuthenticationMode", e);
            // Fallback value reported as the authentication mode when resolving or calling the
            // server configuration provider fails.
            return 2;
        }
    }

    private String getComplianceState() {
        try {
            IxraRiaChecker compliance = new IxraRiaChecker();
            // The checker's state is rendered with String.valueOf, so whatever getState returns
            // shows in its string form.
            return String.valueOf(compliance.getState());
        } catch (Exception e) {
            Logger2.logException("LogMetaInfoPdr", "Unable to append Conditional Access State", e);
        }
        return "NA";
    }

    private String getUserLoginState() {
        try {
            return String.valueOf(dataModel.isUserLoggedIn());
        } catch (Exception e) {
            Logger2.logException("LogMetaInfoPdr", "Unable to append user login state", e);
        }
        return "NA";
    }

    @Override
    public String get() throws IOException, IllegalAccessException {
        // A fresh builder per call keeps text from an earlier report out of this one.
        builder = new StringBuilder();
        builder.append("****************************************************************************\n");
        builder.append("SDK settings\n");
        // The timestamp uses Date.toString, the default Date text format in the device's default
        // time zone.
        builder.append(new Date() + "\n");
        appendSetting("Authentication Type", "PasscodePoliciesV2", "AuthenticationType");
        appendSetting("Single Sign-On", "PasscodePoliciesV2", "EnableSingleSignOn");
        appendSetting("Integrated Authentication", "PasscodePoliciesV2", "EnableIntegratedAuthentication");
        builder.append("Authentication Mode: " + getAuthProtocol() + "\n");
        builder.append("Conditional Access: " + getComplianceState() + "\n");
        appendSetting("DLP Enabled", "DataLossPreventionV2", "EnableDataLossPrevention");
        appendSetting("Enabled Screen Capture", "DataLossPreventionV2", "EnableScreenshot");
        appendSetting("Enable Copy and Paste Into", "DataLossPreventionV2", "EnableCopyPasteInTo");
        appendSetting("Enable Copy and Paste Out", "DataLossPreventionV2", "EnableCopyPaste");
        appendSetting("Logging", "LoggingSettingsV2", "EnableLogging");
        appendSetting("Logging Level", "LoggingSettingsV2", "LoggingLevel");
        appendSetting("Tunnel", "AppTunnelingPoliciesV2", "EnableAppTunnel");
        appendSetting("Tunnel Mode", "AppTunnelingPoliciesV2", "AppTunnelMode");
        appendSetting("Compromise Detect", "CompromisedPoliciesV2", "CompromisedProtection");
        appendSetting("Custom Settings", "CustomSettingsV2", "CustomSettings");
        builder.append("Enrollment Status: " + getUserLoginState() + "\n");
        builder.append("****************************************************************************\n\n");
        // The whole application-settings block is left out when appContext is null or getLogContent() returns
        // null.
        String appSettings = appContext != null ? appContext.getLogContent() : null;
        if (appSettings != null) {
            builder.append("****************************************************************************\n");
            builder.append("Application settings\n");
            builder.append(appSettings + "\n");
            builder.append("****************************************************************************\n");
        }
        // trim() strips the trailing blank line left by the closing separator when no application
        // settings are added.
        return builder.toString().trim();
    }
}

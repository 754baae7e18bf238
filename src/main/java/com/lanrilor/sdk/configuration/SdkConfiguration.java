/*
 * Adds geofence lists, a JSON map of custom settings, comma-joined value lookups and preference
 * side effects to the base configuration. Each updateSettings runs the base parse first, then
 * stores the authentication mode, refreshes token metadata and re-parses custom settings, so all
 * three read the new values. onSettingsUpdated, reached through refresh, saves the raw string and
 * the passcode and biometric policies, then refreshes the work-hour policy. Preferences come from
 * the protected field when it is set, else from the SDK context holder's secure preferences.
 */
package com.lanrilor.sdk.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.login.SDKLoginSettingsHelper;
import com.lanrilor.sdk.context.SDKContext;
import com.lanrilor.sdk.context.SDKContextHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ws1.wha.WorkHourAccess;

import auth.core.SdkComponents;
import app.di2.KoinSetup;
import app.secure.Token;
import app.util.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class SdkConfiguration extends BaseConfiguration implements ExtendedConfiguration {

    private final String tag = SdkConfiguration.class.getSimpleName();

    private final static Gson gson = new Gson();

    /**
     * Values are typed as Object, so Gson reads JSON numbers as Double; a numeric lookup needs a
     * Double default, as applyPasscodePolicies uses.
     */
    private Type customSettingsType = new TypeToken<Map<String, ?>>() {
    }.getType();

    private Map customSettings;

    protected SharedPreferences preferences;


    public SdkConfiguration(Context context) {
        super(context);
    }

    @Override
    public ArrayList<LocationData> getGeofences() {
        ArrayList<LocationData> locationList = new ArrayList<>();
        try {
            int totalNum = Integer.parseInt(getString("GeofencingSettingsV2", "GeofenceAreaCount"));

            for (int i = 1; i <= totalNum; i++) {
                LocationData location = new LocationData();
                location.setName(getBundle("GeofencingSettingsV2").getString("Name" + i, ""));
                location.setRadius(Integer.parseInt(getBundle("GeofencingSettingsV2").getString("Radius" + i, "")));
                location.setUniqueId(getBundle("GeofencingSettingsV2").getString("UniqueId" + i, ""));
                location.setLatitude(Float.parseFloat(getBundle("GeofencingSettingsV2").getString("CenterX" + i, "")));
                location.setLongitude(Float.parseFloat(getBundle("GeofencingSettingsV2").getString("CenterY" + i, "")));
                locationList.add(location);
            }
        } catch (NumberFormatException ne) {
            Logger2.error(tag, "NumberFormatException: geofencing not implemented in console", ne);
        }

        return locationList;
    }

    private void parseCustomSettings() {
        try {
            // Cleared first, so data without custom settings, or with invalid JSON, leaves no
            // stale map.
            customSettings = null;
            Bundle bundle = getBundle("CustomSettingsV2");
            String customSettingsString = (String) bundle.get("CustomSettings");

            if (!TextUtils.isEmpty(customSettingsString)) {
                customSettings = gson.fromJson(customSettingsString, customSettingsType);
            }

        } catch (JsonSyntaxException e) {
            customSettings = null;
            Logger2.error(tag, "Failed to parse SDK custom setting");
        }
    }

    @Override
    public synchronized void updateSettings(String data) {
        // All three steps run even when the base ignored the data.
        super.updateSettings(data);
        applyAuthenticationType();
        refreshTokenMetadata();
        parseCustomSettings();
    }

    @Override
    public Object getCustomValue(String key, Object defaultValue) {

        if (customSettings != null && customSettings.containsKey(key)) {
            try {
                Class defaultValueType = defaultValue.getClass();
                return defaultValueType.cast(customSettings.get(key));

            } catch (ClassCastException cclException) {

                Logger2.error(tag, "default value type does not match the custom settings type");
                return defaultValue;
            }
        }

        return defaultValue;
    }

    @Override
    public void onSettingsUpdated(String data) {
        saveSettingsData(data);
        applyPasscodePolicies();
    }

    /**
     * Maps PasscodeMode 0 to "2", and 1 or 2 to "1"; a missing or non-numeric PasscodeMode throws
     * NumberFormatException to the caller.
     */
    private String resolvePasscodeMode(String origMode, Bundle passcodeBundle) {
        final String MODE_PIN = "1";
        final String MODE_PASSWORD = "2";

        int mode = Integer.parseInt(passcodeBundle.getString("PasscodeMode"));

        // Modes other than 0, 1 and 2 keep the original value
        String correctKey;
        switch (mode) {
            case 0:
                correctKey = MODE_PASSWORD;
                break;
            case 1:
            case 2:
                correctKey = MODE_PIN;
                break;

            default:
                correctKey = origMode;
                break;
        }
        return correctKey;
    }


    private SharedPreferences getPreferences() {
        return preferences == null ? SDKContextHolder.getInstance().getSecurePreferences() : preferences;
    }

    private void saveSettingsData(String settings) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // commit writes synchronously; the string is saved even when the base update ignored it.
        editor.putString("sdkSettings", settings).commit();
    }

    private void applyPasscodePolicies() {
        SharedPreferences.Editor editor = getPreferences().edit();


        // The custom value must be a number, read as Double; the cast to long truncates, so 2.9 is
        // stored as 2.
        double biometricExpiryTime = (Double) getCustomValue("biometricExpiryTime", 0.0);
        Logger2.debug(tag, "biometricExpiryTime is " + biometricExpiryTime);

        editor.putLong("biometricExpiryTime", (long) biometricExpiryTime).apply();
        // Stores Integer.MIN_VALUE when BiometricMode is absent or not numeric.
        editor.putInt("biometric_mode", getInt("PasscodePoliciesV2", "BiometricMode"));

        Bundle passcodeBundle = getBundle("PasscodePoliciesV2");
        if (passcodeBundle != null && !passcodeBundle.isEmpty()) {
            boolean devicePinEnabled = getBoolean("PasscodePoliciesV2",
                    "UseDevicePinForAuthentication");
            Logger2.debug(tag, "Auth Payload isDevicePinBasedAuthenticationEnabled=" + devicePinEnabled);
            editor.putBoolean("useDevicePinForAuthentication", devicePinEnabled).apply();
            editor.putInt("authentication_type", getInt("PasscodePoliciesV2", "AuthenticationType"));
        } else {
            Logger2.error(tag, "Settings bundle is empty, not saving!");
        }

        // Each apply writes everything put on this editor so far, so this call also covers puts
        // made after the earlier applies. The work-hour refresh runs even when the passcode bundle
        // was empty.
        editor.apply();
        ((WorkHourAccess) KoinSetup.resolve(WorkHourAccess.class)).refreshPolicy();
    }

    private void applyAuthenticationType() {
        final String SDK_ENCRYPTION_MODE_KEY = "awsd_key_1";

        SharedPreferences.Editor editor = getPreferences().edit();
        String cv = getPreferences().getString("console_version", "");

        // Falls back to EIGHT_DOT_ZERO when no version is stored or it cannot be parsed.
        ConsoleVersion consoleVersion = ConsoleVersion.EIGHT_DOT_ZERO;
        if (!TextUtils.isEmpty(cv)) {
            try {
                consoleVersion = ConsoleVersion.fromString(cv);
            } catch (Exception e) {
                Logger2.error(tag, "Cannot create console version from: " + cv + ". Setting to " + ConsoleVersion.EIGHT_DOT_ZERO, e);
            }
        }
        String mode = getString("PasscodePoliciesV2", "AuthenticationType");

        if (!TextUtils.isEmpty(mode)) {

            // Up to SEVEN_DOT_TWO_HOTFIX2 the mode is derived from PasscodeMode and written back
            // as an override, so later reads see the corrected value. Example: PasscodeMode 0
            // gives mode "2", which is stored under awsd_key_1 with PasscodeStatus false. A
            // non-numeric mode throws before commit.
            if (consoleVersion.isLesserThanOrEqualTo(ConsoleVersion.SEVEN_DOT_TWO_HOTFIX2)) {

                String correctMode = resolvePasscodeMode(mode, getBundle("PasscodePoliciesV2"));
                putSetting("PasscodePoliciesV2", "AuthenticationType", correctMode);
                mode = correctMode;
            }

            editor.putInt(SDK_ENCRYPTION_MODE_KEY, Integer.parseInt(mode));
            // Disable PasscodeStatus unless the mode is 1
            if (Integer.parseInt(mode) != 1)
                editor.putBoolean("PasscodeStatus", false);

            editor.commit();
        }

    }

    private void refreshTokenMetadata() {
        long sdkSettingFetchTime = getPreferences().getLong("sdk_settings_fetch_time", 0);

        // A token that already has metadata and is newer than the last fetch (0 if none) is kept;
        // otherwise, including for a null token, the helper updates from this configuration.
        if (context instanceof SdkComponents && SDKContextHolder.getInstance().getState() != SDKContext.State.IDLE) {
            Token token = ((SdkComponents) context).getHelper().getToken();
            if (token != null && token.getAuthMetaData() != null && token.timestamp > sdkSettingFetchTime) {
                Logger2.debug(tag, "updateTokenSDKConfig: Updating token AuthMetadata is unnecessary");
                return;
            }

            SDKLoginSettingsHelper settingsHelper = SDKLoginSettingsHelper.getInstance(token, this, context);
            settingsHelper.updateConfig(this);
        }
    }

    @Override
    public String getStringValue(String bundleName, String prefix) {
        Bundle bundle = getBundle(bundleName);

        StringBuilder builder = new StringBuilder();

        for (String key : bundle.keySet()) {
            if (key.startsWith(prefix)) {
                builder.append(bundle.get(key));
                builder.append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

}

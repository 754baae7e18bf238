/*
 * Keeps app-wide privacy consent state in static fields and decides when the privacy UI must be
 * shown. init must run first: it stores the SharedPreferences, fills missing consent flags with
 * defaults, builds the PrivacyStore and ApiRequestManager, and clears preferences when the stored
 * accepted config is unusable. shouldShowPrivacy then decides whether the UI is needed, possibly
 * recording a ChangeSet or resetting consent. createPrivacyIntent builds the Intent for
 * AWPrivacyMainActivity and saves the config and callback that deliverResult later uses. The flags
 * "userconsentrequired", "datasharingdiapresnted" and the accepted flag drive every decision.
 */
package com.lanrilor.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import app.network.ApiRequestManager;
import devicemanagement.DeviceManagementState.DeviceManagementLink;
import com.lanrilor.privacy.changeNotification.ChangeDetector;
import com.lanrilor.privacy.changeNotification.ChangeSet;
import com.lanrilor.privacy.changeNotification.SyncResult;
import com.lanrilor.privacy.ui.AWPrivacyMainActivity;
import com.squareup.moshi.JsonEncodingException;

import kotlin.jvm.internal.Intrinsics;

/**
 * This class represents the top level class which will render the generated Intent
 * and show Privacy UI.
 */
public final class PrivacyManager {

    /**
     * All state lives in static fields, so this single instance is only a handle to that shared
     * state.
     */
    public static final PrivacyManager instance = new PrivacyManager();

    private static AWPrivacyConfig config;
    private static SharedPreferences prefs;
    private static PrivacyResultCallback callback;
    /**
     * Set by shouldShowPrivacy on a ChangesResult and sent as an extra by createPrivacyIntent.
     * While it is non-null, checkConfigChange does not reset consent when the config hash changes.
     */
    private static ChangeSet changeSet;
    private static ApiRequestManager deviceManagementHelper;
    private static DeviceManagementLink deviceManagementState;

    public PrivacyStore getPrivacySettings() {
        // Before init sets a store, this throws UninitializedPropertyAccessException.
        PrivacyStore privacyStore = privacySettings;
        if (privacyStore != null) {
            return privacyStore;
        }
        // This call always throws, so the return below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("privacySettings");
        return null;
    }

    public void setPrivacySettings(PrivacyStore privacyStore) {
        Intrinsics.checkNotNullParameter(privacyStore, "<set-?>");
        privacySettings = privacyStore;
    }

    /**
     * Written by init through setPrivacySettings. Because it is static, every caller sees the same
     * store.
     */
    public static PrivacyStore privacySettings;

    private PrivacyManager() {}

    /**
     * Initializes the manager with the given preferences.
     * @param pref Shared Preference object from where we're getting some values
     */
    public final void init(SharedPreferences pref) {
        Intrinsics.checkNotNullParameter(pref, "pref");
        // The order matters: prefs must be set before setDefaultPreferences and hasAcceptedConfig
        // read it. The store must also exist before hasAcceptedConfig, which parses through
        // getPrivacySettings.
        prefs = pref;
        setDefaultPreferences();
        PreferenceProvider preferenceProvider = new SharedPrefsPreferenceProvider(pref);
        setPrivacySettings(new PrivacyStore(preferenceProvider));
        // Called only for its side effect of clearing preferences; the boolean result is ignored.
        hasAcceptedConfig();
        // The helper gets the same store instance that was just set.
        deviceManagementHelper = new ApiRequestManager(getPrivacySettings());
    }

    public final ApiRequestManager getDeviceManagementHelper() {
        return deviceManagementHelper;
    }

    public final DeviceManagementLink getDeviceManagementState() {
        return deviceManagementState;
    }

    /**
     * set config with default data if not present in shared pref
     */
    private void setDefaultPreferences() {
        SharedPreferences sharedPreferences = prefs;

        // With prefs null the editor stays null, and every write below is skipped.
        Editor editor = null;
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        }

        sharedPreferences = prefs;
        // Each default is written only when its key is absent, so an existing value, even false,
        // is kept. All the defaults go out in the single apply at the end.
        if ((sharedPreferences == null || !sharedPreferences.contains(PrivacyConstants.PRIVACY_KEY_PREF_ACCEPTED)) && editor != null) {
            editor.putBoolean(PrivacyConstants.PRIVACY_KEY_PREF_ACCEPTED, false);
        }

        sharedPreferences = prefs;
        if ((sharedPreferences == null || !sharedPreferences.contains("datasharingoptinstatus")) && editor != null) {
            editor.putBoolean("datasharingoptinstatus", false);
        }

        sharedPreferences = prefs;
        if ((sharedPreferences == null || !sharedPreferences.contains("datasharingdiapresnted")) && editor != null) {
            editor.putBoolean("datasharingdiapresnted", false);
        }

        sharedPreferences = prefs;
        if ((sharedPreferences == null || !sharedPreferences.contains("userconsentrequired")) && editor != null) {
            editor.putBoolean("userconsentrequired", true);
        }

        sharedPreferences = prefs;
        if ((sharedPreferences == null || !sharedPreferences.contains("configdatahash")) && editor != null) {
            editor.putString("configdatahash", "default");
        }

        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * Reset the consent
     */
    private void resetConsent() {
        putBoolean(PrivacyConstants.PRIVACY_KEY_PREF_ACCEPTED, false);
        putBoolean("userconsentrequired", true);
    }

    /**
     * Compute and check for hash difference in stored config and new config
     */
    private void checkConfigChange(AWPrivacyConfig privacyConfig) {
        String newHash = privacyConfig.versionHash();
        SharedPreferences sharedPreferences = prefs;
        // A missing hash key defaults to newHash and so counts as unchanged. After init the key
        // normally holds "default", so the first real hash differs; for example "default" against
        // "abc" takes the branch below.
        String existingHash = sharedPreferences != null ? sharedPreferences.getString("configdatahash", newHash) : null;

        if (!Intrinsics.areEqual(existingHash, newHash)) {
            // On a change, unless the config ignores changes or a ChangeSet is pending, consent
            // becomes required, the data-sharing dialog is marked not presented and acceptance is
            // cleared, all in one apply.
            if (!privacyConfig.getIgnoreConfigurationChanges() && changeSet == null) {
                SharedPreferences prefs1 = prefs;
                if (prefs1 != null) {
                    Editor edit = prefs1.edit();
                    if (edit != null) {
                        Editor putBoolean = edit.putBoolean("userconsentrequired", true);
                        if (putBoolean != null) {
                            Editor putBoolean1 = putBoolean.putBoolean("datasharingdiapresnted", false);
                            if (putBoolean1 != null) {
                                Editor putBoolean2 = putBoolean1.putBoolean(PrivacyConstants.PRIVACY_KEY_PREF_ACCEPTED, false);
                                if (putBoolean2 != null) {
                                    putBoolean2.apply();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Hashes match: if a data-sharing dialog is configured but has not been presented yet,
            // consent is required again.
            if (privacyConfig.getDataSharingShow()) {
                if (privacyConfig.getDataSharingShow() && !getPrefBoolean("datasharingdiapresnted", false)) {
                    putBoolean("userconsentrequired", true);
                }
            }
        }
    }

    /**
     * Checks whether the user consent is required or not.
     * @return True if consent is required else false
     */
    public boolean isUserConsentRequired() {
        // The default only applies once prefs is set. Before init, getPrefBoolean returns false,
        // so this reports that no consent is needed.
        return getPrefBoolean("userconsentrequired", true);
    }
    /**
     * Creates an intent which needs to be launched to show Privacy UI
     * @param context Caller's context
     * @param awPrivacyConfig AWPrivacyConfig for showing Privacy UI
     * @param callback PrivacyResultCallback for providing the result
     * @return Intent which needs to be launched to show Privacy Activity
     */
    public Intent createPrivacyIntent(Context context, AWPrivacyConfig awPrivacyConfig, PrivacyResultCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(awPrivacyConfig, "awPrivacyConfig");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Kept in static fields so that getConfig and deliverResult can reach them after the
        // activity has started.
        config = awPrivacyConfig;
        this.callback = callback;

        Intent intent = new Intent();
        intent.setClass(context, AWPrivacyMainActivity.class);
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String appNameByConfig = awPrivacyConfig.getApplicationName();

        // Without a configured name, the app's label from the package manager is used and then
        // written back into the config.
        if (appNameByConfig == null) {
            appNameByConfig = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        awPrivacyConfig.setApplicationName(appNameByConfig);
        intent.putExtra(PrivacyConstants.PRIVACY_CONFIG, awPrivacyConfig);
        intent.putExtra(PrivacyConstants.PRIVACY_PREVIEW, false);
        // This is null unless an earlier shouldShowPrivacy call found a ChangesResult.
        intent.putExtra(PrivacyConstants.PRIVACY_CHANGE_SET, changeSet);
        // This runs after the extras are set. It only updates stored flags and does not touch the
        // Intent.
        checkConfigChange(awPrivacyConfig);
        return intent;
    }

    private void applyDeviceManagementLink(AWPrivacyConfig privacyConfig) {
        String managementLink = privacyConfig.getDeviceManagementLink();
        if (managementLink != null) {
            DeviceManagementLink request = new DeviceManagementLink(managementLink);
            deviceManagementState = request;
            // Before init the helper is null, so only deviceManagementState is recorded and
            // nothing is submitted.
            ApiRequestManager privacyManagementApi = deviceManagementHelper;
            if (privacyManagementApi != null) {
                Intrinsics.checkNotNull(request);
                privacyManagementApi.submit(request);
            }
        }
    }


    /**
     * This method must be called to check if Privacy UI needs t be shown or not
     * @param awPrivacyConfig AWPrivacyConfig for showing Privacy UI
     * @return True if needs to show else false
     */
    public boolean shouldShowPrivacy(AWPrivacyConfig awPrivacyConfig) {
        boolean showPrivacy;
        Intrinsics.checkNotNullParameter(awPrivacyConfig, "awPrivacyConfig");

        // Runs before any decision, even when the method returns true straight away.
        applyDeviceManagementLink(awPrivacyConfig);

        boolean isUserConsentRequired = isUserConsentRequired();
        boolean showDataSharingDialog = true;
        if (isUserConsentRequired) {
            return true;
        }

        // Check for change notification
        SyncResult syncResult = new ChangeDetector(getPrivacySettings(), awPrivacyConfig).detectChanges();
        if (syncResult instanceof SyncResult.NoChangeResult) {
            // No change: the dialog shows only if data sharing is enabled and its dialog has not
            // been presented. For example, show=true and presented=false gives true.
            boolean isDataSharingShow = awPrivacyConfig.getDataSharingShow();
            if (!isDataSharingShow) {
                return false;
            }
            if (!isDataSharingShow || isDataSharingShow) {
                showDataSharingDialog = !getPrefBoolean("datasharingdiapresnted", false);
            }
            return showDataSharingDialog;
        } else if (syncResult instanceof SyncResult.ChangesResult) {
            // Stored for the next createPrivacyIntent, which passes it on as an extra.
            changeSet = ((SyncResult.ChangesResult) syncResult).getChanges();
            showPrivacy = true;
        } else {
            if (syncResult instanceof SyncResult.ResetResult) {
                // Clears acceptance and sets consent as required before the UI is shown.
                resetConsent();
                showPrivacy = true;
            } else {
                // Any other SyncResult subtype is rejected.
                throw new IllegalArgumentException(new Exception("Illegal argument type passed " + syncResult));
            }
        }


        // Even after a change or reset was detected, ignoreConfigurationChanges forces false,
        // though a reset has already been written by then.
        if (!awPrivacyConfig.getIgnoreConfigurationChanges()) {
            return showPrivacy;
        }
        return false;
    }

    /**
     * Reads a boolean value from the shared preferences.
     * @param prefKey Key to get value associated with provided key
     * @param defaultValue Default value
     * @return Value associated with provided key from shared preference
     */
    public boolean getPrefBoolean(String prefKey, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        SharedPreferences sharedPreferences = prefs;
        Boolean storedValue = null;
        // With prefs null the result is false whatever defaultValue is.
        if (sharedPreferences != null) {
            storedValue = sharedPreferences.getBoolean(prefKey, defaultValue);
        }
        return storedValue != null ? storedValue : false;
    }

    /**
     * This method must be called to show preview of Privacy UI
     * @param context Caller's context
     * @param awPrivacyConfig AWPrivacyConfig for showing Privacy UI
     * @param callback PrivacyResultCallback for providing the result
     */
    public void startPreview(Context context, AWPrivacyConfig awPrivacyConfig, PrivacyResultCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(awPrivacyConfig, "awPrivacyConfig");
        Intrinsics.checkNotNullParameter(callback, "callback");

        config = awPrivacyConfig;
        this.callback = callback;

        // Same as createPrivacyIntent, except the preview flag is true, no change set is added,
        // checkConfigChange does not run, and this method starts the activity itself.
        Intent intent = new Intent();
        intent.setClass(context, AWPrivacyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String appNameByConfig = awPrivacyConfig.getApplicationName();
        if (appNameByConfig == null) {
            appNameByConfig = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        awPrivacyConfig.setApplicationName(appNameByConfig);
        intent.putExtra(PrivacyConstants.PRIVACY_CONFIG, awPrivacyConfig);
        intent.putExtra(PrivacyConstants.PRIVACY_PREVIEW, true);
        context.startActivity(intent);
    }

    /**
     * This method clears all the preferences and resets to default value
     */
    public void clearPreferences() {
        SharedPreferences sharedPreferences;
        Editor edit;

        sharedPreferences = prefs;
        if (sharedPreferences != null) {
            edit = sharedPreferences.edit();
            if (edit != null) {
                // Removes the five consent keys in one apply. The stored accepted config under
                // PRIVACY_KEY_CONFIG is not among them.
                Editor remove = edit.remove("configdatahash");
                if (remove != null) {
                    Editor remove1 = remove.remove("userconsentrequired");
                    if (remove1 != null) {
                        Editor remove2 = remove1.remove(PrivacyConstants.PRIVACY_KEY_PREF_ACCEPTED);
                        if (remove2 != null) {
                            Editor remove3 = remove2.remove("datasharingdiapresnted");
                            if (remove3 != null) {
                                Editor remove4 = remove3.remove("datasharingoptinstatus");
                                if (remove4 != null) {
                                    remove4.apply();
                                }
                            }
                        }
                    }
                }
            }
        }
        // apply updates the in-memory values at once, so this sees the keys as absent and writes
        // the defaults back.
        setDefaultPreferences();
    }

    /**
     * This method gives saved Privacy config
     */
    public AWPrivacyConfig getConfig() {
        return config;
    }

    /**
     * Clears the preferences when the stored accepted configuration has no enterprise
     * policy description or cannot be parsed.
     * @return True if the preferences were cleared
     */
    public boolean hasAcceptedConfig() {
        // Returns true only when it cleared preferences. A missing or empty stored JSON gives
        // false. JSON that parses to a config with an enterprise policy description also gives
        // false. A null parse result, a config without the description, or a JsonEncodingException
        // clears preferences and gives true.
        boolean cleared = false;
        SharedPreferences sharedPreferences;

        String storedConfigJson = null;
        sharedPreferences = prefs;
        if (sharedPreferences != null) {
            storedConfigJson = sharedPreferences.getString(PrivacyConstants.PRIVACY_KEY_CONFIG, null);
        }

        if (storedConfigJson != null && storedConfigJson.length() > 0) {
            try {
                // parseConfig rethrows parse errors undeclared; this lets the catch below compile
                if (false) {
                    throw (JsonEncodingException) null;
                }
                AWPrivacyConfig storedConfig = instance.getPrivacySettings().parseConfig(storedConfigJson);
                if ((storedConfig != null ? storedConfig.getEnterprisePolicyDescription() : null) != null) {
                    return cleared;
                }
                instance.clearPreferences();
            } catch (JsonEncodingException unused) {
                instance.clearPreferences();
            }
            cleared = true;
        }
        return cleared;
    }

    /**
     * This method puts boolean preference value
     */
    public void putBoolean(String prefKey, boolean value) {
        Intrinsics.checkNotNullParameter(prefKey, "prefKey");
        // Does nothing before init, when prefs is null.
        SharedPreferences sharedPreferences = prefs;
        if (sharedPreferences != null) {
            Editor edit = sharedPreferences.edit();
            if (edit != null) {
                Editor putBoolean = edit.putBoolean(prefKey, value);
                if (putBoolean != null) {
                    putBoolean.apply();
                }
            }
        }
    }

    public void deliverResult(PrivacyResult privacyResult, Activity activityPrivacy)
    {
        Intrinsics.checkNotNullParameter(privacyResult, "result");
        Intrinsics.checkNotNullParameter(activityPrivacy, "activityContext");
        // Uses the callback from the last createPrivacyIntent or startPreview call. If there was
        // none, the result is dropped.
        PrivacyResultCallback privacyResultCallback = callback;
        if (privacyResultCallback != null) {
            privacyResultCallback.deliverResult(privacyResult, activityPrivacy);
        }
    }
}

/*
 * Builds the browser settings preference screen. onCreatePreferences exits early if the host
 * SettingsActivity is not ready. Otherwise it injects the fragment, obtains SettingsViewModel, and
 * inflates either the kiosk layout or the full layout depending on ConfigurationManager. The full
 * layout fills the search-engine list, sets the desktop-site switch, and removes rows the
 * configuration disallows. It also wires click and change listeners, then observes the view
 * model's progress flag (a modal dialog) and error text (an alert). Injection must come before
 * setup, because observeViewModel needs viewModel.
 */
package app.certinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import analytics.WebAnalyticsTracker;
import app.appinfo.AppInfoReflector;
import app.browser.controller.AppConfig;
import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;
import app.browser.util.DateUtils2;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.PrivacyConfigManager;
import app.browser.util2.SearchEngineLoader;
import app.state.AppState;
import theming.SettingsHost;
import ui.settings.SettingsViewModel;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.SettingsActivity;
import com.lanrilor.sdk.context.SDKContextHolder;

import dagger.android.support.AndroidSupportInjection;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class SettingsFragment extends PreferenceFragmentCompat {

    private static final String TAG = LogTagBuilder.tagFor("SettingsFragment");
    /**
     * At most one dialog is alive at a time, because showProgress dismisses the old one before
     * creating another.
     */
    private ProgressDialog progressDialog;

    /**
     * true shows a non-cancelable, indeterminate dialog with the validating message; false only
     * dismisses any current dialog.
     */
    private void showProgress(boolean enabled) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!enabled) {
            progressDialog = null;
            return;
        }
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(requireActivity().getResources().getString(R.string.search_engine_url_validating));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void showThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.theme_preference_title);
        // The current theme index preselects a choice, and the pick is handled by onThemeSelected.
        builder.setSingleChoiceItems(R.array.web_theme_options, (Integer) PreferenceSetting.UserAppThemeSetting.INSTANCE.getValue(), this::onThemeSelected);
        builder.create().show();
    }

    /**
     * Package-private so SettingsFragmentMembersInjector can set it.
     * AndroidSupportInjection.inject must fill it before ViewModelProvider uses it.
     */
    ViewModelProvider.Factory viewModelFactory;
    private AlertDialog alertDialog;
    private SettingsViewModel viewModel;

    private void hideAdvancedSettings() {
        Preference advancedPref = findPreference("key_advanced");

        // advancedPref is removed from the screen unless credentials are hidden or a tunnel endpoint is set.
        if (!isCredentialsHidden() && !configManager.isTunnelEndpointSet()) {
            getPreferenceScreen().removePreference(advancedPref);
        }
    }

    /**
     * @return the summary string of the given list preference
     */
    private String getSummaryValue(final ListPreference preference) {
        CharSequence entry = preference.getEntry();
        // getEntry is null when the current value matches no entry value, and that case gives an
        // empty summary.
        if (entry != null) {
            return entry.toString();
        } else {
            return "";
        }
    }

    private void setupFullPreferences() {
        addPreferencesFromResource(R.xml.preferences);
        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        Preference prefSettingsChangedTime = findPreference("key_settings_changed_time");
        // The settings-changed-time row is shown only in debuggable builds and removed otherwise.
        if (AppInfoReflector.isDebuggable()) {
            String strDate;
            Date date = DateUtils2.toDate(configManager.getSettingsLastChangedTime());
            strDate = DateFormat.getDateTimeInstance().format(date);
            prefSettingsChangedTime.setSummary(strDate);
        } else {
            getPreferenceScreen().removePreference(prefSettingsChangedTime);
        }

        //---------------------------------------------------searchengines UI-------------------------------------------------
        ListPreference searchEnginePreference = (ListPreference) findPreference("key_search_engine");
        Map<String, String> searchEngineMap = SearchEngineLoader.INSTANCE.getSearchEngines();

        // Display names come from the map's values and stored values from its keys. Both are taken
        // in the same iteration order, so index i of one matches index i of the other.
        searchEnginePreference.setEntries(searchEngineMap.values().toArray(new String[0]));
        searchEnginePreference.setEntryValues(searchEngineMap.keySet().toArray(new String[0]));

        // A missing value, or one no longer in the map, falls back to the first engine.
        if (searchEnginePreference.getValue() == null ||
                !searchEngineMap.containsKey(searchEnginePreference.getValue()))
            searchEnginePreference.setValueIndex(0);
        String summaryText = getSummaryValue(searchEnginePreference);
        String key = searchEnginePreference.getValue();
        // The current key is written to PreferenceSetting.SearchEngineUrlSetting every time the screen is
        // built, not only when the user changes it.
        PreferenceSetting.SearchEngineUrlSetting.INSTANCE.setValue(key);
        searchEnginePreference.setSummary(summaryText);
        searchEnginePreference.setPositiveButtonText(null);
        searchEnginePreference.setNegativeButtonText(null);

        // Only records analytics. Returning false leaves the default handling, so the list dialog
        // still opens.
        searchEnginePreference.setOnPreferenceClickListener((clk) -> {
            WebAnalyticsTracker.track(WebAnalyticsFlow.VIEW_SEARCH_ENGINE_SETTINGS);
            return false;
        });
        searchEnginePreference.setOnPreferenceChangeListener((pref, newValue) -> onSearchEngineChanged(searchEnginePreference, pref, newValue));


        SwitchPreference pref =
                (SwitchPreference) findPreference("key_request_desktop_site");

        // When DisableUaString is set, desktop site is forced off and the switch is greyed out.
        if ((Boolean) BrowserSetting.DisableUaString.INSTANCE.getValue()) {
            PreferenceSetting.DesktopSiteSetting.INSTANCE.setValue(Boolean.FALSE);
            pref.setEnabled(false);
        } else {
            int defaultViewMode = configManager.getDefaultViewMode();
            // Until the user has flipped the switch (onDesktopSiteChanged sets the request flag),
            // the value follows the default view mode, and only mode 2 turns it on.
            if (!configManager.isRequestDesktopSite()) {
                PreferenceSetting.DesktopSiteSetting.INSTANCE.setValue(defaultViewMode == 2);
            }
            pref.setChecked((Boolean) PreferenceSetting.DesktopSiteSetting.INSTANCE.getValue());
        }

        pref.setOnPreferenceChangeListener((preference, newValue) -> onDesktopSiteChanged(preference, newValue));

        Preference pref_clear_browsing_data =
                findPreference("key_clear_browsing_data");

        // Clear browsing data is removed from the screen when caching is off and accept-cookies is anything
        // but 1.
        if (!configManager.isCachingEnabled() &&
                configManager.getAcceptCookies() != 1) {
            getPreferenceScreen().removePreference(pref_clear_browsing_data);
        }

        Preference mWebTheme = findPreference("key_web_theme");
        mWebTheme.setOnPreferenceClickListener(preference -> onWebThemeClicked(preference));

        setupLockPreference();

        Preference mPrivacy = findPreference("key_privacy");
        // Tapping the privacy row asks PrivacyConfigManager, built on the application context, for
        // opt-in, and consumes the click.
        mPrivacy.setOnPreferenceClickListener(preference -> {
            new PrivacyConfigManager(AppState.getInstance().getContext()).
                    requestOptIn();
            return true;
        });

        hideAdvancedSettings();
        observeViewModel();
    }

    private void setupKioskPreferences() {
        addPreferencesFromResource(R.xml.preferences_kiosk);
        hideAdvancedSettings();
    }

    private void observeViewModel() {
        // Both observers use this fragment as lifecycle owner, so they stop delivering when the
        // fragment is destroyed.
        viewModel.getProgress().observe(this, this::onProgressChanged);
        viewModel.getErrorMessage().observe(this, this::showErrorDialog);

    }

    private boolean isCredentialsHidden() {
        // True only when LandeRel is enabled and either both issuer and token are non-empty or the
        // source is "DerivedCredentials" (case ignored). For example: enabled, issuer "x", token
        // "", source "derivedcredentials" gives true.
        boolean isCredentialsHidden =
                configManager.isLandeRelEnabled()
                        && (!configManager.getCertificateIssuer().isEmpty() && !configManager.getIssuerToken().isEmpty()
                        || configManager.getCertificateSource().equalsIgnoreCase("DerivedCredentials"));
        return isCredentialsHidden;
    }

    private boolean onSearchEngineChanged(ListPreference searchEnginePreference, Preference pref, Object newValue) {
        WebAnalyticsTracker.track(WebAnalyticsFlow.SETTINGS_SEARCH_ENGINE_CHANGED);

        // The change listener runs before the preference stores newValue, so the value is set here
        // first to make getEntry and the summary reflect the new choice.
        searchEnginePreference.setValue(newValue.toString());
        final String summaryText = getSummaryValue(searchEnginePreference);
        final String key = searchEnginePreference.getValue();
        searchEnginePreference.setSummary(summaryText);

        // Persists the chosen key through the view model. Returning true also lets the preference
        // keep the value.
        viewModel.saveSearchEngine(key);
        return true;
    }

    private boolean onDesktopSiteChanged(Preference pref, Object newValue) {
        boolean value = Boolean.parseBoolean(newValue.toString());
        PreferenceSetting.DesktopSiteSetting.INSTANCE.setValue(value);
        // Marks that the user has chosen, so later screen builds keep this value instead of the
        // default view mode.
        configManager.setRequestDesktopSite(true);
        AppConfig.getInstance().setDesktopSiteEnabled(value);
        return true;
    }

    private boolean onWebThemeClicked(Preference preference) {
        showThemeDialog();
        return true;
    }

    private void onProgressChanged(Boolean enabled) {
        showProgress(enabled);
    }

    private void showErrorDialog(String errorMessage) {
        // Null or empty messages are ignored. A dialog already showing is dismissed so only the
        // newest error is visible.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.ok, null).create();
            alertDialog.show();
        }
    }

    /**
     * Initialized when the fragment is constructed, so it is ready before onCreatePreferences
     * runs.
     */
    private ConfigurationManager configManager = ConfigurationManager.getInstance();

    private void onThemeSelected(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Stores the chosen index and asks a SettingsHost activity to apply the theme. Other hosts
        // get no notice.
        PreferenceSetting.UserAppThemeSetting.INSTANCE.setValue(which);
        if (getActivity() instanceof SettingsHost) {
            ((SettingsHost) getActivity()).onThemeChanged();
        }
    }

    private boolean onLockClicked(Preference preference) {
        ((SettingsActivity) getActivity()).lockSession(); // lock browser here
        return true;
    }

    void setupLockPreference() {
        // the lock preference is offered only when an authentication type is configured
        int authenticationType = getAuthenticationType();
        // Integer.MIN_VALUE and 0 are both treated as having no password policy. In that case the
        // lock row is removed; any other value keeps it and wires its click.
        boolean isPasswordPolicyAvailable = authenticationType == Integer.MIN_VALUE ||
                authenticationType == 0;
        Preference mLocker = findPreference("key_lock");
        if (!isPasswordPolicyAvailable) {
            mLocker.setOnPreferenceClickListener(preference -> onLockClicked(preference));
        } else
            getPreferenceScreen().removePreference(mLocker);

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Returning here inflates nothing, so the screen stays empty until the app is ready.
        if (getActivity() instanceof SettingsActivity && !((SettingsActivity) getActivity()).isAppReady()) {
            Logger2.logDebug(TAG, "App not ready. Returning");
            return;
        }

        // Must run before the ViewModelProvider line, because it fills viewModelFactory.
        AndroidSupportInjection.inject(this);
        viewModel = (SettingsViewModel) new ViewModelProvider(this, viewModelFactory).get(SettingsViewModel.class);

        if (configManager.isKioskMode()) {
            setupKioskPreferences();
        } else {
            setupFullPreferences();
        }
    }


    int getAuthenticationType() {
        // Reads AuthenticationType from the PasscodePoliciesV2 group of the SDK configuration.
        return SDKContextHolder.getInstance().getSdkConfiguration().
                getInt("PasscodePoliciesV2", "AuthenticationType");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The divider drawable and its height come from resources, applied after the list view
        // exists.
        setDivider(ContextCompat.getDrawable(getActivity(), com.ws1.wha.R.drawable.divider));
        setDividerHeight(requireActivity().getResources().getDimensionPixelSize(com.ws1.wha.R.dimen.divider_height));
    }

}

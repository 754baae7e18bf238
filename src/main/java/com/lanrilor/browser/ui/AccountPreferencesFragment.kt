/*
 * Shows the account settings screen once the hosting activity reports it is ready. It then injects
 * dependencies, inflates the account preferences and fills the server, group and user summaries
 * from ConfigurationManager. It also wires the passcode entry to the activity's changePasscode,
 * then keeps or removes that entry based on the hosting BaseActivity's SSO flag and SDK state.
 */
package com.lanrilor.browser.ui

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import app.browser.util2.Logger2

class AccountPreferencesFragment : PreferenceFragmentCompat() {
    @Inject
    lateinit var configurationManager: ConfigurationManager

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?,
    ) {
        // The readiness check runs before injection, so a not-ready SettingsHeadersActivity gets
        // no preferences and configurationManager stays uninitialized. Any other activity type
        // skips the check.
        val requireActivity = requireActivity()
        val activity = requireActivity as? SettingsHeadersActivity
        if (activity != null && !activity.isAppReady()) {
            Logger2.logDebug("Extensions", "App not ready. Returning")
            return
        }

        AndroidSupportInjection.inject(this)

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.account_preferences)

        val serverUrlPreference = findPreference<Preference>(PREFERENCE_SERVER)
        val groupIdPreference = findPreference<Preference>(PREFERENCE_GROUP)
        val userNamePreference = findPreference<Preference>(PREFERENCE_USER)
        // Summaries are set once here and are not refreshed while the screen stays open.
        serverUrlPreference?.summary = configurationManager.serverUrl
        groupIdPreference?.summary = configurationManager.groupId
        userNamePreference?.summary = configurationManager.userName

        val basicAuthPreference = findPreference<Preference>(PREFERENCE_PASSCODE)

        basicAuthPreference?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener {
                (this@AccountPreferencesFragment.activity as? SettingsHeadersActivity)?.changePasscode()
                true
            }

        // The passcode option only stays for non-SSO sessions in SDK state 1
        val baseAct = (this@AccountPreferencesFragment.activity as? BaseActivity)
        // A null BaseActivity makes sdkState null, which never equals 1, so the entry is removed.
        if (baseAct?.isSsoAuth != true && baseAct?.sdkState == 1) {
            return
        }

        if (basicAuthPreference != null) {
            preferenceScreen.removePreference(basicAuthPreference)
        }
    }

    companion object {
        private const val PREFERENCE_SERVER = "key_server_url"
        private const val PREFERENCE_GROUP = "key_group_id"
        private const val PREFERENCE_USER = "key_username"
        private const val PREFERENCE_PASSCODE = "key_change_passcode"
    }
}

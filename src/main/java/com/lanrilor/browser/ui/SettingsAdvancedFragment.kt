/*
 * Builds the advanced settings list inside SettingsHeadersActivity and opens a certificate details
 * screen when one of its certificate entries is tapped. onCreatePreferences inflates the list only
 * once the host activity reports it is ready, then decides from ConfigurationManager which
 * certificate entries are visible and enabled. A tap stores the chosen certificate type in a view
 * model scoped to the activity, then swaps a new CertInfoFragment into header_fragment on the back
 * stack. Because the view model belongs to the activity, the stored type outlives this fragment's
 * replacement.
 */
package com.lanrilor.browser.ui

import analytics.WebAnalyticsTracker
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.certinfo.CertInfoFragment
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel

/**
 * Shows the menu options related to cert information.
 */
class SettingsAdvancedFragment : PreferenceFragmentCompat() {
    private val viewModel: CertInfoViewModel by activityViewModels()
    /**
     * The cast throws if the fragment is hosted by any other activity or used before it is
     * attached.
     */
    private val headersActivity: SettingsHeadersActivity by lazy {
        activity as SettingsHeadersActivity
    }


    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            // Navigates to IA certificate
            "key_ia_cert" -> {
                WebAnalyticsTracker.track(WebAnalyticsFlow.SETTINGS_IA_CERT_TAPPED)
                // The type is written before the transaction commits, so the value is already in
                // place when the new fragment is shown.
                viewModel.certTypeData.value = CertInfoViewModel.CertType.IA_CERT
                val certInfoFragment = CertInfoFragment()
                headersActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.header_fragment, certInfoFragment)
                    .addToBackStack(null)
                    .commit()
                return true

            }
            // Navigates to MAG certificate
            "key_mag_cert" -> {
                viewModel.certTypeData.value = CertInfoViewModel.CertType.MAG_CLIENT
                val certInfoFragment = CertInfoFragment()
                headersActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.header_fragment, certInfoFragment)
                    .addToBackStack(null)
                    .commit()
                return true
            }
            "key_tunnel_cert" -> {
                WebAnalyticsTracker.track(WebAnalyticsFlow.SETTINGS_TUNNEL_CERT_TAPPED)
                viewModel.certTypeData.value = CertInfoViewModel.CertType.TUNNEL_SDK
                val certInfoFragment = CertInfoFragment()
                headersActivity.supportFragmentManager.beginTransaction()
                    .replace(R.id.header_fragment, certInfoFragment)
                    .addToBackStack(null)
                    .commit()
                return true
            }
        }

        // Keys not matched above fall back to the library's default handling.
        return super.onPreferenceTreeClick(preference)
    }

    /**
     *  Used for providing the preference for the module.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val app: SettingsHeadersActivity = headersActivity
        // When the app is not ready nothing is inflated, so the screen stays empty and the
        // visibility steps below never run.
        if (!app.isAppReady) {
            return
        }
        addPreferencesFromResource(R.xml.advanced_preferences)

        val configurationManager: ConfigurationManager = ConfigurationManager.getInstance()
        var landeRelFlag = false
        if (configurationManager.isLandeRelEnabled) {
            // && binds tighter than ||, so this is true when issuer and token are both non-empty,
            // or when the source contains "DerivedCredentials" in any case. For example, an empty
            // issuer with source "derivedcredentials" still gives true. It is checked only while
            // LandeRel is enabled; otherwise the entry stays hidden.
            landeRelFlag = configurationManager.certificateIssuer.isNotEmpty() &&
                    configurationManager.issuerToken.isNotEmpty() || configurationManager.certificateSource.contains(
                "DerivedCredentials", true
            )

        }


        val preferenceIA =
            findPreference<Preference>("key_ia_cert")
        preferenceIA?.isVisible = landeRelFlag
        preferenceIA?.isEnabled = landeRelFlag

        val preferenceMAG =
            findPreference<Preference>("key_mag_cert")
        // The MAG entry is hidden and disabled whatever the configuration says.
        preferenceMAG?.isVisible = false
        preferenceMAG?.isEnabled = false

        // Despite its name, true here makes the tunnel entry visible and enabled.
        val tunnelPageHidden = configurationManager.isTunnelEndpointSet
        val preferenceTunnelCert =
            findPreference<Preference>("key_tunnel_cert")
        preferenceTunnelCert?.isVisible = tunnelPageHidden
        preferenceTunnelCert?.isEnabled = tunnelPageHidden
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, so it comes back after the user pops back from a
        // certificate screen.
        val sactionBar = headersActivity.supportActionBar
        if (sactionBar != null) {
            sactionBar.setTitle(R.string.advanced);
        }
    }


}

/*
 * Builds the legal settings screen from XML, records a view event and wires two entries to open
 * the same legal info activity with different extras. The IP notice gets a string resource id; the
 * licenses entry gets a license file path plus a title resource. Each launch records its own
 * analytics event first and slides the new screen in from the bottom.
 */
package app.certinfo

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanrilor.browser.AWBrowserConstants
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.ui.BrowserLegalInforActivity
import analytics.WebAnalyticsTracker

class LegalPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        addPreferencesFromResource(R.xml.legal_preferences)

        val key_open_source_licenses_component =
            findPreference<Preference>("key_open_source_licenses")
        val key_intellectual_property_notices_component =
            findPreference<Preference>("key_intellectual_property_notices")
        // Recorded each time the preference list is created, before either entry is clicked.
        WebAnalyticsTracker.track(WebAnalyticsFlow.VIEW_LEGAL)

        key_open_source_licenses_component?.setOnPreferenceClickListener { _ ->
            openOpenSourceLicenses()
            // Returning true marks the click as consumed, so the preference's default click
            // handling does not run.
            true
        }
        key_intellectual_property_notices_component?.setOnPreferenceClickListener { _ ->
            openIpNotice()
            true
        }
    }

    fun openIpNotice() {
        WebAnalyticsTracker.track(WebAnalyticsFlow.VIEW_IP_NOTICE)
        val ipNoticeIntent = Intent(activity, BrowserLegalInforActivity::class.java)
        // The extra holds the integer resource id, not the resolved text.
        ipNoticeIntent.putExtra("ip_notice", R.string.ip_notice_text)
        startActivity(ipNoticeIntent)
        // Called after startActivity so that it replaces the default transition; if the fragment
        // is detached, activity is null and the call is skipped.
        activity?.overridePendingTransition(
            R.anim.anim_slide_in_bottom,
            android.R.anim.fade_out
        )
    }

    fun openOpenSourceLicenses() {
        WebAnalyticsTracker.track(WebAnalyticsFlow.VIEW_OSL)
        val openSourceLicenseIntent = Intent(activity, BrowserLegalInforActivity::class.java)
        openSourceLicenseIntent.putExtra("open_source_url", AWBrowserConstants.getLicenseFilePath())
        openSourceLicenseIntent.putExtra(
            "activity_title_name",
            R.string.open_source_policy
        )
        startActivity(openSourceLicenseIntent)
        activity?.overridePendingTransition(
            R.anim.anim_slide_in_bottom,
            android.R.anim.fade_out
        )
    }
}

/*
 * Fills the about screen's version entry using the package manager, once the hosting settings
 * activity reports it is ready. The summary shows the installed version name, or a dash when the
 * package lookup fails.
 */
package app.certinfo

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.SettingsHeadersActivity
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

class AboutPreferenceFragment : PreferenceFragmentCompat() {
    private val logTag: String = LogTagBuilder.tagFor("SettingsAboutFragment")

    override fun onCreatePreferences(bundle: Bundle?, s: String?) {
        val parentActivity: BaseActivity? = requireActivity() as? SettingsHeadersActivity
        // If the host is not a SettingsHeadersActivity, the cast gives null, which is not equal to
        // false, so loading goes on. Only an explicit not-ready answer returns before any
        // preferences are added.
        if (parentActivity?.isAppReady() == false) {
            Logger2.logDebug(logTag, "App not ready. Returning")
            return
        }
        addPreferencesFromResource(R.xml.about_preferences)
        val key_app_version_component = findPreference<Preference>("key_app_version")

        val appVersion:String = try {
            val context = requireContext()
            val pm = context.packageManager
            val info = pm.getPackageInfo(context.packageName, 0)
            "${info.versionName}"
        } catch (exception: PackageManager.NameNotFoundException) {
            Logger2.logErrorWithThrowable(logTag, "Unable to retrieve version.", exception)
            "-"
        }
        key_app_version_component?.summary = appVersion
    }
}

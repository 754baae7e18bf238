/*
 * Builds the support settings screen, which shows and copies the browser ID, toggles verbose
 * logging and rage shake, runs the log actions, and offers feedback, the user guide and the
 * feature registry. onCreatePreferences checks readiness, injects, inflates the XML, then binds
 * each preference to LogViewModel calls or settings values. The view model's busy and
 * statusMessage LiveData enable the email entry and show or dismiss a blocking progress dialog.
 * That dialog is held in progressDialog and released in onDestroy.
 */
package com.lanrilor.browser.ui

import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import dagger.android.support.AndroidSupportInjection
import app.certinfo.SettingsHelpFragment
import javax.inject.Inject
import app.logs.LogViewModel
import app.browser.settings.BrowserSetting
import app.browser.settings.PreferenceSetting
import app.snackbar.AccessibleSnackbar
import analytics.WebAnalyticsTracker
import android.util.Log
import app.browser.util2.FeedbackHelper
import app.browser.util2.Logger2

class SettingsSupportFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var configurationManager: ConfigurationManager

    /**
     * At most one dialog is held; observeLogId replaces it and onDestroy dismisses it.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Created lazily on first access through viewModelFactory, so it must not be read before
     * AndroidSupportInjection.inject has run, or the uninitialized lateinit factory throws.
     */
    private val viewModel: LogViewModel by viewModels { viewModelFactory }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Returns before injection when a SettingsHeadersActivity is not ready, leaving the screen
        // empty and viewModel untouched.
        if (requireActivity() is SettingsHeadersActivity) {
            val ready = (requireActivity() as SettingsHeadersActivity).isAppReady()
            if (!ready) {
                Logger2.logDebug(FragmentTags.getTag(), "App not ready. Returning")
                return
            }
        }
        AndroidSupportInjection.inject(this)
        addPreferencesFromResource(R.xml.support_preferences)

        val copyLogIdPreference = findPreference<Preference>("key_copy_logid")
        // The same browserId is shown as the summary and later copied to the clipboard by the
        // click listener.
        val browserId = LanriLorBrowserApp.getBrowserId(requireContext().applicationContext)

        copyLogIdPreference?.summary = browserId

        val emailLogsPreference = findPreference<Preference>("key_email_logs")
        val verboseLoggingPreference = findPreference<Preference>("key_verbose_pref") as? SwitchPreference
        setupRageShakePreference()

        verboseLoggingPreference?.isChecked = Logger2.isLoggingEnabled()

        // These starting states follow isFeatureDisabled; for the email entry,
        // observeEmailLogsEnabled overwrites the state whenever busy emits.
        emailLogsPreference?.isEnabled = viewModel.isFeatureDisabled
        verboseLoggingPreference?.isEnabled = viewModel.isFeatureDisabled

        // Preference change listeners
        verboseLoggingPreference?.onPreferenceChangeListener =
            OnPreferenceChangeListener { _: Preference?, newValue: Any ->
                setDiagnosticLogging(newValue.toString().toBoolean())
                // newValue goes through toString().toBoolean(), which yields true only for "true"
                // ignoring case; returning true lets the switch store the new state.
                true
            }

        copyLogIdPreference?.onPreferenceClickListener = OnPreferenceClickListener { _: Preference? ->
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is copy_logid_clipboard_label formatted with the app name, and the
            // clip text is the browser ID.
            val clip =
                ClipData.newPlainText(
                    getString(
                        R.string.copy_logid_clipboard_label,
                        this@SettingsSupportFragment.resources.getString(R.string.app_name),
                    ),
                    browserId,
                )
            clipboard.setPrimaryClip(clip)
            AccessibleSnackbar.makeFromResource(
                requireView(),
                R.string.copy_logid_msg,
                0,
            ).dismissWithAnnouncement()
            true
        }

        emailLogsPreference?.onPreferenceClickListener = OnPreferenceClickListener { _: Preference? ->
            WebAnalyticsTracker.track(0, WebAnalyticsFlow.SETTINGS_EMAIL_LOGS)
            viewModel.emailLogs()
            true
        }

        val sendLogsToConsolePreference = findPreference<Preference>("send_logs_to_console")
        // Enabled only when isFeatureDisabled is true and isLogCollectionEnabled is false; for
        // example, true and false enables it, while true and true disables it.
        val isLogPermissionGranted =
            viewModel.isFeatureDisabled && !viewModel.isLogCollectionEnabled

        sendLogsToConsolePreference?.isEnabled = isLogPermissionGranted

        sendLogsToConsolePreference?.onPreferenceClickListener = OnPreferenceClickListener { _: Preference? ->
            WebAnalyticsTracker.track(0, WebAnalyticsFlow.SETTINGS_SEND_LOGS)
            viewModel.sendLogs()
            true
        }

        val feedbackHelper = FeedbackHelper.create(requireContext().applicationContext)
        val supportFeedbackPreference = findPreference<Preference>("key_support_feedback")

        // The feedback entry is hidden unless the helper is configured; a click passes
        // configurationManager.email and null to send.
        supportFeedbackPreference?.isVisible = feedbackHelper.isConfigured()
        supportFeedbackPreference?.onPreferenceClickListener = OnPreferenceClickListener {
            feedbackHelper.send(configurationManager.email, null)
            true
        }

        findPreference<Preference>("key_user_guide")?.onPreferenceClickListener =
            OnPreferenceClickListener {
                // Replaces the content of header_fragment with the help fragment and adds the
                // transaction to the back stack, so Back returns to this screen.
                parentFragmentManager
                    .beginTransaction()
                    .replace(R.id.header_fragment, SettingsHelpFragment())
                    .addToBackStack(null)
                    .commit()
                true
            }

        findPreference<Preference>("key_copy_logs")?.onPreferenceClickListener = OnPreferenceClickListener {
            WebAnalyticsTracker.track(WebAnalyticsFlow.SETTINGS_COPY_LOGS)
            viewModel.copyLogsToClipboard()
            true
        }

        findPreference<Preference>("key_clear_logs")?.onPreferenceClickListener =
            OnPreferenceClickListener {
                WebAnalyticsTracker.track(WebAnalyticsFlow.SETTINGS_CLEAR_LOGS)
                viewModel.clearLogs()
                true
            }

        // Observers are set up after inflation because observeEmailLogsEnabled looks up its
        // preference at call time.
        observeLogId()
        observeEmailLogsEnabled()
        setupFeatureRegistry()
    }

    override fun onResume() {
        super.onResume()
        val activity: FragmentActivity = requireActivity()
        if (activity is AppCompatActivity) {
            val actionBar: ActionBar? = activity.supportActionBar
            actionBar?.setTitle(R.string.support)
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps a dialog shown by the statusMessage observer from outliving the
        // fragment.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    private fun setDiagnosticLogging(enableDiagnosticLog: Boolean) {
        // Does nothing when isNotSupported is set; otherwise on maps to Log.VERBOSE and off to
        // Log.INFO, followed by the enabled flag and an info log entry.
        if (!ConfigurationManager.getInstance().isNotSupported) {
            app.util.Logger2.setLogLevel(if (enableDiagnosticLog) Log.VERBOSE else Log.INFO)
            Logger2.setLoggingEnabled(enableDiagnosticLog)
            Logger2.logInfo(
                FragmentTags.getTag(),
                "Verbose logging enabled = $enableDiagnosticLog",
            )
        }
    }

    private fun launchFeaturesActivity(): Boolean {
        startActivity(Intent(activity, FeaturesActivity::class.java))
        return true
    }

    private fun setupRageShakePreference() {
        val shakePreference = findPreference<Preference>("key_shake_pref") as? SwitchPreference

        // Logs an error and leaves the switch unbound when the key is missing or is not a
        // SwitchPreference.
        if (shakePreference == null) {
            Logger2.logError(FragmentTags.getTag(), "Rage shake preference cannot be null")
            return
        }

        shakePreference.isChecked = PreferenceSetting.RageShakeSetting.value as Boolean
        shakePreference.isEnabled = !(BrowserSetting.DisableRageShake.value as Boolean)

        shakePreference.onPreferenceChangeListener = OnPreferenceChangeListener { _, newValue ->
            viewModel.setVerboseLogging(newValue as Boolean)
            true
        }
    }

    fun observeEmailLogsEnabled() {
        val preference = findPreference<Preference>("key_email_logs")
        // A null busy value counts as false, so the entry is enabled only while busy is exactly
        // true.
        viewModel.busy.observe(this) { enabled -> preference?.isEnabled = enabled == true }
    }

    private fun observeLogId() {
        viewModel.statusMessage.observe(this) { message ->
            progressDialog?.dismiss()
            // Each message first dismisses the previous dialog. A null message leaves none, while
            // a non-null one shows a new indeterminate dialog that Back or outside touches cannot
            // cancel.
            progressDialog =
                if (message == null) {
                    null
                } else {
                    ProgressDialog(requireContext()).apply {
                        isIndeterminate = true
                        setMessage(message)
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }
        }
    }

    private fun setupFeatureRegistry() {
        findPreference<Preference>("key_feature_registry")?.apply {
            // Hidden when BrowserAndroidDisableWebSDK is true; a click starts FeaturesActivity and
            // reports the click as handled.
            isVisible = !(BrowserSetting.BrowserAndroidDisableWebSDK.value as Boolean)

            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                launchFeaturesActivity()
            }
        }
    }
}

/*
 * Hosts the settings screens, choosing the toolbar title, which header buttons show and which
 * fragment fills header_fragment from the intent action. The refresh and remove-account buttons
 * hand work to SdkSettingsPresenter. The presenter reports back through the SettingsView callbacks
 * in this class: onDeleteStarted shows a blocking progress dialog, and showError shows a message,
 * clears both buttons' progress state and dismisses that dialog. onCreate must set the binding
 * before setupToolbar or any listener reads it. The first fragment is added only on a fresh start.
 */
package com.lanrilor.browser.ui

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import app.certinfo.AboutPreferenceFragment
import com.lanrilor.browser.R
import com.lanrilor.login.LoginUiHelper
import com.lanrilor.sdk.SDKManager
import app.browser.controller.SdkSettingsPresenter
import app.browser.controller.SettingsView
import app.databinding.SettingsBinding
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.snackbar.AccessibleSnackbar

class SettingsHeadersActivity : BaseActivity(), SettingsView {

    companion object {
        private val TAG = LogTagBuilder.tagFor("SettingsHeadersActivity");
    }

    //region Fields & Entities

    /**
     * Data binding reference to the settings screen layout.
     * Must be initialized in onCreate() and used to access UI elements.
     */
    lateinit var binding: SettingsBinding

    /**
     * Built during field initialisation with this activity as its view, so the presenter can call
     * back into the methods below.
     */
    private val presenter = SdkSettingsPresenter(this)

    /**
     * Holds the dialog from onDeleteStarted so showError can dismiss it; it is null otherwise.
     */
    private var deleteProgressDialog: ProgressDialog? = null

    //endregion

    //region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.settings_headers)
        // Hides remove account when the SDK reports the named agent package as the enrolled anchor
        // app.
        if (SDKManager.isEnrolledAnchorAppPackage(this, "com.lanrilor.androidagent")) {
            binding.removeAccountButton.visibility = View.GONE
        }
        setupToolbar()
        binding.optionalView.visibility = View.GONE
        binding.refreshButton.run {
            setOnClickListener { view ->
                this@run.setProgressing(true)
                this@run.run {
                    setProgressColor(ContextCompat.getColor(context, R.color.browser_color))
                    setTextColor(ContextCompat.getColor(context, R.color.browser_color))
                }
                presenter.refreshSdkSettings()
            }
        }
        binding.removeAccountButton.setOnClickListener { view ->
            showDeleteAccountDialog()
        }
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showInitialFragment()
        }
    }

    //endregion

    //region Presentation

    private fun setupToolbar() {
        val toolbar = binding.toolbar as Toolbar
        // A null or unlisted action leaves the layout's title and both buttons untouched.
        when(intent.action) {
            "SUPPORT" -> {
                toolbar.title = resources.getString(R.string.support)
                binding.removeAccountButton.visibility = View.GONE
                binding.refreshButton.visibility = View.GONE
            }
            "SEND_FEEDBACK" -> {
                toolbar.title = resources.getString(R.string.send_feedback_title)
                binding.removeAccountButton.visibility = View.GONE
                binding.refreshButton.visibility = View.GONE
            }
            "ACCOUNT" -> {
                toolbar.title = resources.getString(R.string.account)
            }
            "ABOUT",
            "LEGAL" -> {
                toolbar.title = resources.getString(R.string.about)
            }
            "ADVANCED" ->{
                toolbar.title = resources.getString(R.string.advanced)
                binding.removeAccountButton.visibility = View.GONE
                binding.refreshButton.visibility = View.GONE

            }
        }
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color))

        // Toolbar
        setSupportActionBar(toolbar)
        // Enable back navigation
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

    }

    private fun showInitialFragment() {
        // Only SUPPORT, ACCOUNT, ABOUT, LEGAL and ADVANCED place a fragment here; any other action
        // leaves header_fragment as the layout defines it.
        when (intent.action) {
            "SUPPORT" -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.header_fragment,
                    SettingsSupportFragment()
                ).commit()
            }
            "ACCOUNT" -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.header_fragment,
                    AccountPreferencesFragment()
                ).commit()
            }
            "ABOUT",
            "LEGAL" -> {
                // The About and Legal screens also hide the header layout.
                binding.headerLayout.visibility = View.GONE
                supportFragmentManager.beginTransaction().replace(
                    R.id.header_fragment,
                    AboutPreferenceFragment()
                ).commit()
            }
            "ADVANCED" -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.header_fragment,
                    SettingsAdvancedFragment()
                ).commit()
            }
        }

    }

    private fun showDeleteAccountDialog() {
        // The dialog is skipped when the activity is not in the foreground, and the skip is
        // logged.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logger2.logInfo(
                TAG,
                "App in background. Not showing delete account dialog"
            );
            return;
        }
        LoginUiHelper.showTwoButtonDialog(
            getString(R.string.awsdk_remove_account_tittle),
            getString(R.string.awsdk_remove_account_message),
            this,
            { dialog, which ->
                dialog.dismiss();
                // Deletion starts only after the user confirms; the cancel button just closes the
                // dialog.
                presenter.deleteAccount()
            },
            getString(R.string.awsdk_remove),
            { dialog, which ->
                dialog.dismiss();
            },
            getString(R.string.awsdk_cancel),
            false
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up arrow behaves like Back, so it first pops any back-stack entry, such as a
                // certificate screen, before leaving the activity.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //endregion Presentation

    //region Callbacks

    override fun onDeleteStarted() {
        // If this returns early no dialog is stored, so the later dismiss in showError does
        // nothing.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logger2.logInfo(
                TAG,
                "App in background. Not showing data clear dialog"
            );
            return;
        }
        // The custom dialog theme is applied only when the theme defines the primary colour
        // attribute.
        val dialog = if (theme.resolveAttribute(R.attr.awsdkApplicationColorPrimary, TypedValue(), true)) {
            ProgressDialog(this, R.style.SimplifiedEnrollmentDialogTheme)
        } else {
            ProgressDialog(this)
        }
        dialog.isIndeterminate = true
        dialog.setMessage(getString(R.string.awsdk_remove_account_progress_message))
        // Neither back nor an outside tap dismisses it; showError dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        deleteProgressDialog = dialog
    }

    /**
     * Raises the inherited method to public and passes straight through to it.
     */
    public override fun changePasscode() {
        super.changePasscode()
    }

    override fun showError(message: Int) {
        // The snackbar needs the activity in the foreground, but the resets below run in every
        // case, so neither button stays stuck in progress.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            AccessibleSnackbar.makeFromResource(binding.root, message, 0)
                .dismissWithAnnouncement()
        }
        binding.refreshButton.setProgressing(false)
        binding.removeAccountButton.setProgressing(false)
        deleteProgressDialog?.dismiss()
        deleteProgressDialog = null
    }

    /**
     * Callers asking this view for a context get the application context rather than this
     * activity, so nothing built from it carries the activity theme.
     */
    override fun getContext(): Context {
        return applicationContext;
    }
    //endregion Callbacks
}

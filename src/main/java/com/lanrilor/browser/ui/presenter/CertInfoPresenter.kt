/*
 * Drives the certificate-fetch screen. fetchIaCertificate shows a progress view, asks
 * CertAuthHelper for the certificate and turns the callback result into CertInfoViewModel statuses
 * and messages. handleScepResult maps a CertificateFetchResult onto the same statuses. Both hide
 * the progress view once the outcome is final and keep it showing while a request is pending.
 * Failures with two derived-credential codes also open a dialog that sends the user to the pivd
 * app or to its store page.
 */
package com.lanrilor.browser.ui.presenter

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import app.browser.util2.Logger2
import certificate.CertAuthHelper
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.SettingsHeadersActivity
import com.lanrilor.browser.ui.viewmodel.CertInfoViewModel
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.certificate.CertificateFetchResult
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state beyond the activity and view model it was built with. Every status is pushed into
 * viewModel together with Dispatchers.IO.
 */
class CertInfoPresenter(
    private val activity: SettingsHeadersActivity,
    private val viewModel: CertInfoViewModel
) {
    companion object {
        private const val TAG = "CertInfoPresenter"
        private const val pivdPackage = "com.bradaria.pivd"
        /**
         * Fades alpha to 0 over 300 ms. FadeOutListener then hides the view and restores its
         * alpha, so a later showView does not leave it transparent.
         */
        private fun animateFadeOut(view: View) {
            view.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(FadeOutListener(view))
        }

    }

    /**
     * Only two status codes lead to a dialog, and any other code returns without showing anything.
     * On activation failure the dialog appears only if the pivd package has a launch intent, that
     * is, the app is installed. Otherwise nothing is shown.
     */
    private fun showStatusDialog(statusCode: SDKStatusCode) {
        if (SDKStatusCode.SDK_DERIVED_CREDENTIALS_ACTIVATION_FAILURE == statusCode) {
            val launchIntent = activity.packageManager.getLaunchIntentForPackage(pivdPackage)
            launchIntent?.let {
                showDialog(
                    it,
                    activity.getString(R.string.activation_failure),
                    activity.getString(R.string.pivd_activate_cred),
                    activity.getString(R.string.activate)
                )
            }
        }
        else if (SDKStatusCode.SDK_DERIVED_CREDENTIALS_FAILURE == statusCode)
            showDialog(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(marketUrlPrefix + pivdPackage)
                ),
                activity.getString(R.string.pivd_not_found),
                activity.getString(R.string.pivd_install_playstore),
                activity.getString(R.string.install)
            )


    }


    /**
     * Does nothing if the view is already hidden or invisible. A ProgressBar is hidden at once
     * without animation. Any other view fades out, with the animation started through
     * runOnUiThread.
     */
    private fun fadeOutView(view: View) {
        if (view.visibility == View.VISIBLE) {
            (view as? ProgressBar)?.let {
                view.visibility = View.GONE
            } ?: activity.runOnUiThread {
                animateFadeOut(view)
            }
        }
    }


    /**
     * PENDING is kept apart from FAILURE so that a waiting request can leave the progress view up.
     */
    enum class CertFetchStatus {
        SUCCESS, PENDING, FAILURE
    }

    /**
     * The view is made visible before the request starts. The callback later hides it, except when
     * the failure is a pending SCEP request.
     */
    fun fetchIaCertificate(view: View) {
        showView(view)
        CertAuthHelper.fetchCertificate(
            activity,
            object : AwSdkContextImpl.KeyStoreCallback {
                // certStatus and obj are not read. Any success maps to SUCCESS plus the renewal
                // success message.
                override fun onSuccess(certStatus: Int, obj: Any?) {
                    Logger2.logDebug(TAG, "IA cert fetch success")
                    fadeOutView(view)
                    viewModel.handleFetchStatus(
                        CertFetchStatus.SUCCESS,
                        Dispatchers.IO
                    )
                    viewModel.postMessage(activity.getString(R.string.cert_renew_success_message))
                }

                override fun onFailed(exception: LanriLorSDKException) {
                    Logger2.logError(
                        TAG,
                        "IA cert fetch failed " + exception.status
                    )
                    // SDK_ERROR_SCEP_PENDING is not handled as a failure. The view stays visible,
                    // and no status, dialog or message is sent.
                    if (exception.status != SDKStatusCode.SDK_ERROR_SCEP_PENDING) {
                        fadeOutView(view)
                        viewModel.handleFetchStatus(
                            CertFetchStatus.FAILURE,
                            Dispatchers.IO
                        )
                        // Gives the user a next step for the two derived-credential codes. For
                        // other codes the only feedback is the failure message posted below.
                        showStatusDialog(exception.status)
                        val renewal_failure = activity.getString(R.string.cert_renew_failure_message)
                        Logger2.logErrorWithThrowable(
                            TAG,
                            "Error fetching IA certificate",
                            exception
                        )
                        viewModel.postMessage(renewal_failure)
                    }
                }
            },
            SDKContextHolder.getInstance().getSdkConfiguration()
        )
    }

    /**
     * Maps the SCEP result onto the same statuses as the callback above, but posts no message and
     * shows no dialog. Any status other than SUCCESS or PENDING counts as failure.
     */
    fun handleScepResult(certificateFetchResult: CertificateFetchResult, view: View) {
        when (certificateFetchResult.status) {
            CertificateFetchResult.Status.SUCCESS -> {
                Logger2.logDebug(TAG, "IA cert fetch from scep success")
                fadeOutView(view)
                viewModel.handleFetchStatus(
                    CertFetchStatus.SUCCESS,
                    Dispatchers.IO
                )
            }
            // The view is left as it is, so the progress indicator keeps showing while the request
            // is outstanding, matching the pending case in fetchIaCertificate.
            CertificateFetchResult.Status.PENDING -> {
                Logger2.logDebug(TAG, "IA cert fetch from scep pending")
                viewModel.handleFetchStatus(
                    CertFetchStatus.PENDING,
                    Dispatchers.IO
                )
            }
            else -> {
                Logger2.logError(TAG, "IA cert fetch from scep failed")
                fadeOutView(view)
                viewModel.handleFetchStatus(
                    CertFetchStatus.FAILURE,
                    Dispatchers.IO
                )
            }
        }

    }

    private val marketUrlPrefix = "market://details?id="

    /**
     * The dialog can be cancelled. The positive button starts the given intent and then dismisses;
     * the negative button and the back key only dismiss.
     */
    private fun showDialog(intent: Intent, title: String, message: String, positiveText: String) {
        val positiveListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                activity.startActivity(
                    intent
                )
                dialog.dismiss()
            }
        val negativeListener =
            DialogInterface.OnClickListener { dialog: DialogInterface, id: Int -> dialog.dismiss() }
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(activity.getString(R.string.cancel), negativeListener)
            .create()
            .show()

    }

    private fun showView(view: View) {
        if (view.visibility != View.VISIBLE)
            view.visibility = View.VISIBLE
    }


}

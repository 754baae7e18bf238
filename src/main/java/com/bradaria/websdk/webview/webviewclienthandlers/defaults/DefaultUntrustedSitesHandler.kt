/*
 * Handles SSL errors for untrusted sites by dialog and remembered preference. handleEvent either
 * clears the remember-choice flag or routes to handleUntrustedSite, which blocks with an OK-only
 * dialog when configuration disallows untrusted sites, resolves the SslErrorHandler at once from
 * SitePreferenceCache when a choice is stored per host and port, or else shows a proceed/cancel
 * dialog with a remember checkbox. The sSLErrorDialog field holds the one pending dialog and is
 * cleared when a button dismisses it; isUntrustedChoiceRemembered carries the checkbox state into
 * onSetSiteAsTrusted or onSetSiteAsUntrusted, which write the preference.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.http.SslError
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.appcompat.widget.AppCompatCheckBox
import app.util.UrlUtils
import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.R
import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.sitepreference.SitePreferenceCache
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteAction
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteData
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSitesHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

private const val TAG: String = "UntrustedSiteHandler"

/**
 * When showDialog is false, both dialog methods still create and store the dialog in
 * sSLErrorDialog but do not show it.
 */
open class DefaultUntrustedSitesHandler constructor(private val context: Context, private val dialogManager: DialogManager, private var showDialog: Boolean = true) : UntrustedSitesHandler {
    /**
     * Pending dialog, or null when none is pending; while it is set, any new error is cancelled
     * instead of getting its own dialog.
     */
    protected var sSLErrorDialog: AlertDialog? = null
    /**
     * Mirrors the remember-choice checkbox; it is reset after each proceed or cancel choice and by
     * RESET_TRUST_CHOICE.
     */
    protected var isUntrustedChoiceRemembered: Boolean = false

    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: UntrustedSiteData
    ): HandlerResult<Boolean> {
        when(inputParam.action) {
            UntrustedSiteAction.RESET_TRUST_CHOICE -> {
                isUntrustedChoiceRemembered = false
                return HandlerResult(false, ExecutionStatus.CONTINUE)
            }
            UntrustedSiteAction.HANDLE_UNTRUSTED_SITE -> return handleUntrustedSite(inputParam, event)
        }
    }

    private fun <F> handleUntrustedSite(
        inputParam: UntrustedSiteData,
        event: WebViewClientEvent<F>
    ): HandlerResult<Boolean> {
        // checkNotNull throws IllegalStateException when the data lacks a view, error or handler,
        // so HANDLE_UNTRUSTED_SITE requires all three.
        val view = checkNotNull(inputParam.view)
        val error = checkNotNull(inputParam.error)
        val handler = checkNotNull(inputParam.handler)
        val errorUrl = error.url
        val originalUrl = view.originalUrl
        val isSubResourceError = UrlUtils.hostAndPort(errorUrl) != UrlUtils.hostAndPort(originalUrl)
        if (!allowUntrustedWebsites()) {
            // If allowConnectionToUntrustedSites config itself is set to false, then the
            // app should immediately abort navigation and show a dialog.
            showUntrustedSiteNotAllowedDialog(event, isSubResourceError, handler, view, error)
            return HandlerResult(false, ExecutionStatus.ABORTED)
        } else {
            // We reach here if allowConnectionToUntrustedSites is set to true

            // A remembered preference resolves the error right away, else the user is asked
            val hasPreference = checkSitePreference(handler, errorUrl)
            if (hasPreference) {
                // The handler was already told to proceed or cancel inside checkSitePreference.
                return HandlerResult(true, ExecutionStatus.COMPLETED)
            }
            showUntrustedSiteDialog(view, handler, error, event)
            // Unless another dialog was already pending, the handler stays unresolved until the
            // user answers.
            return HandlerResult(false, ExecutionStatus.CONTINUE)
        }
    }

    private fun <F> showUntrustedSiteNotAllowedDialog(
        event: WebViewClientEvent<F>,
        isSubResourceError: Boolean,
        handler: SslErrorHandler,
        view: WebView,
        error: SslError
    ) {

        // Subresource errors get the blocked-resources text, errors on the page itself the
        // blocked-site text.
        val message: String = if (isSubResourceError) {
            WebSdkLogger.d(TAG, "SSL cert subresource error")
            context.getString(R.string.security_cert_blocked_resources)
        } else {
            WebSdkLogger.d(TAG, "SSL cert site error")
            context.getString(R.string.security_cert_blocked)
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        // Not cancellable, so the OK button is the only way to dismiss it and reach
        // onPositiveBtnClicked.
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                R.string.brsdk_dialog_okay) { dialog, _ ->
                onPositiveBtnClicked(dialog, handler, isSubResourceError, view, error, event)
            }
        // An undismissed dialog is reused and the new builder is discarded, so that dialog keeps
        // its own handler and message; the new error is cancelled.
        if (sSLErrorDialog == null) {
            sSLErrorDialog = builder.create()
        } else {
            handler.cancel()
        }
        if (showDialog) sSLErrorDialog?.let { showDialog(it) }
    }

    protected open fun allowUntrustedWebsites(): Boolean {
        // Read on every call, so a config change applies to the next error.
        return BrowserSDKController.browserSDKConfig.allowConnectionToUntrustedSites
    }

    protected open fun checkSitePreference(handler: SslErrorHandler, errorUrl: String): Boolean {
        // Looks up the stored choice by host and port: POSITIVE proceeds and NEGATIVE cancels,
        // each returning true, while UNSELECTED or any other value returns false and leaves the
        // handler alone.
        if (SitePreferenceCache.getUntrustedPreference(UrlUtils.hostAndPort(errorUrl)) == SitePreferenceCache.Preference.POSITIVE) {
            WebSdkLogger.i(TAG, "SSL Error site proceeding as the decision is remembered: $errorUrl")
            handler.proceed()
            return true
        } else if (SitePreferenceCache.getUntrustedPreference(UrlUtils.hostAndPort(errorUrl)) == SitePreferenceCache.Preference.NEGATIVE) {
            WebSdkLogger.i(TAG, "SSL Error site canceling as the decision is remembered: $errorUrl")
            handler.cancel()
            return true
        }
        return false
    }
    protected open fun <F> handleHistoryList(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError,
        event: WebViewClientEvent<F>
    ) {
        // Loads the URL of the last entry in a copy of the back/forward list; the handler and
        // error parameters are not used here.
        val listBackForward = view.copyBackForwardList()
        if (listBackForward.size != 0) {
            view.loadUrl(listBackForward.getItemAtIndex(listBackForward.size - 1).url)
        } else {
            // Without history, leave the error to handleSslError
            handleSslError(event)
        }
    }

    protected open fun <F> handleSslError(event: WebViewClientEvent<F>) {
        // Meant to be overridden
    }

    /**
     * Default OK action of the blocked dialog: clears the pending dialog so the next error can
     * show one, cancels the request, and for a main frame error moves to the history entry via
     * handleHistoryList.
     */
    protected open fun <F> onPositiveBtnClicked(dialog: DialogInterface, handler: SslErrorHandler,
                                                isSubresource: Boolean, view: WebView,
                                                error: SslError, event: WebViewClientEvent<F>
    ) {
        dialog.dismiss()
        sSLErrorDialog = null
        handler.cancel()
        if (!isSubresource) {
            handleHistoryList(view, handler, error, event)
        }
    }

    /**
     * The handler proceeds in every case; with the checkbox ticked the host is stored as POSITIVE,
     * otherwise its entry is set to UNSELECTED, which overwrites an earlier remembered choice so
     * the next error asks again.
     */
    protected open fun onSetSiteAsTrusted(handler: SslErrorHandler, errorUrl: String?) {
        handler.proceed()
        if (isUntrustedChoiceRemembered) {
            SitePreferenceCache.setUntrustedPreference(UrlUtils.hostAndPort(errorUrl), SitePreferenceCache.Preference.POSITIVE)
            WebSdkLogger.d(TAG, "SSL Error site proceeding. User decision remembered")
        } else {
            SitePreferenceCache.setUntrustedPreference(UrlUtils.hostAndPort(errorUrl), SitePreferenceCache.Preference.UNSELECTED)
            WebSdkLogger.d(TAG, "SSL Error site proceeding. User decision is NOT remembered")
        }
        isUntrustedChoiceRemembered = false
    }

    /**
     * Same as onSetSiteAsTrusted but cancels and stores NEGATIVE; it does not reset
     * isUntrustedChoiceRemembered itself, the cancel listener does that.
     */
    protected open fun onSetSiteAsUntrusted(handler: SslErrorHandler, errorUrl: String?) {
        handler.cancel()
        if (isUntrustedChoiceRemembered) {
            SitePreferenceCache.setUntrustedPreference(UrlUtils.hostAndPort(errorUrl), SitePreferenceCache.Preference.NEGATIVE)
            WebSdkLogger.d(TAG, "SSL Error site canceling. User decision remembered")
        } else {
            SitePreferenceCache.setUntrustedPreference(UrlUtils.hostAndPort(errorUrl), SitePreferenceCache.Preference.UNSELECTED)
            WebSdkLogger.d(TAG, "SSL Error site canceling. User decision is NOT remembered")
        }
    }

    protected open fun showDialog(dialog: AlertDialog) {
        // Overridable hook for how a dialog is shown; by default it is handed to
        // DialogManager.showDialogWhenInForeground.
        dialogManager.showDialogWhenInForeground(dialog)
    }

    protected open fun <F> showUntrustedSiteDialog(view: WebView, handler: SslErrorHandler, error: SslError, event: WebViewClientEvent<F>) {
        val errorUrl = error.url
        val originalurl = view.originalUrl
        // The error belongs to a subresource when its host differs from the page's
        val isSubResourceError = UrlUtils.hostAndPort(errorUrl) != UrlUtils.hostAndPort(originalurl)
        val message: String = if (isSubResourceError) {
            WebSdkLogger.d(TAG, "SSL cert subresource error")
            context.getString(R.string.security_cert_blocked_resources)
        } else {
            WebSdkLogger.d(TAG, "SSL cert site error")
            context.getString(R.string.security_cert_blocked)
        }

        // The layout must contain an AppCompatCheckBox with id cb_remember_choice, otherwise the
        // cast below throws.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.brsdk_remember_choice_dialog, null)
        val checkBoxView = dialogView.findViewById<View>(R.id.cb_remember_choice)
        ((checkBoxView as AppCompatCheckBox)).setOnCheckedChangeListener { _, isChecked ->
            isUntrustedChoiceRemembered = isChecked
            WebSdkLogger.d(TAG, "SSL Error site decision is remembered: $isChecked")
        }
        val proceedListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            sSLErrorDialog = null
            // Dismissal and clearing sSLErrorDialog come first, so a new error arriving afterwards
            // gets its own dialog.
            onSetSiteAsTrusted(handler, errorUrl)
            // Also reset here, so the flag is cleared even when onSetSiteAsTrusted is overridden.
            isUntrustedChoiceRemembered = false
        }
        val cancelListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            sSLErrorDialog = null
            onSetSiteAsUntrusted(handler, errorUrl)
            isUntrustedChoiceRemembered = false
            // For a main frame error go back in history
            if (!isSubResourceError) {
                handleHistoryList(view, handler, error, event)
            }
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(message)
            .setPositiveButton(
                R.string.brsdk_dialog_proceed, proceedListener)
            .setNegativeButton(
                R.string.brsdk_dialog_cancel, cancelListener)
            .setCancelable(false)
            .setView(dialogView)
        // As with the blocked dialog, an existing undismissed dialog wins over this one, and the
        // new error is cancelled.
        if (sSLErrorDialog == null) {
            sSLErrorDialog = builder.create()
        } else {
            handler.cancel()
        }
        // Shown through dialogManager directly rather than through showDialog, so an override of
        // showDialog does not apply to this dialog.
        if (showDialog) sSLErrorDialog?.let { dialogManager.showDialogWhenInForeground(it) }
    }
}

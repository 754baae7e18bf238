/*
 * Shows a single-button alert on the current activity when network use is restricted, with a
 * message that contains the app name, and then marks downloads as having no network. A single
 * shared instance keeps the last dialog, so a new error does not stack a second dialog on one that
 * is still showing.
 */
package app.browser.util2

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.state.AppState
import com.lanrilor.browser.AWBrowserDownloadService
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R
import com.bradaria.websdk.net.NetworkErrorType

class NetworkErrorDialog private constructor() {
    private var alertDialog: AlertDialog? = null

    fun showNetworkError(errorType: NetworkErrorType) {
        val context: Context = AppState.getInstance().context
        val message: String

        // Each restricted case picks its own format resource and fills in the app name. NO_ERROR
        // shows nothing and leaves the download flag unchanged.
        when (errorType) {
            NetworkErrorType.MOBILE_DATA_ROAMING_ERROR -> {
                message = String.format(
                    context.getString(R.string.cellular_when_not_roaming),
                    context.getString(com.crittercism.R.string.app_name)
                )
                showErrorDialog(message)
            }

            NetworkErrorType.MOBILE_DATA_ERROR -> {
                message = String.format(
                    context.getString(R.string.cellular_never),
                    context.getString(com.crittercism.R.string.app_name)
                )
                showErrorDialog(message)
            }

            NetworkErrorType.WIFI_ERROR -> {
                message = String.format(
                    context.getString(R.string.wifi_ssid),
                    context.getString(com.crittercism.R.string.app_name)
                )
                showErrorDialog(message)
            }

            NetworkErrorType.WIFI_LOCATION_ERROR -> {
                message = String.format(
                    context.getString(R.string.wifi_location_ssid),
                    context.getString(com.crittercism.R.string.app_name)
                )
                showErrorDialog(message)
            }

            NetworkErrorType.NO_ERROR -> {}
        }
    }

    private fun showErrorDialog(message: String) {
        // With no current activity, no dialog appears and the download service is not told the
        // network is unavailable.
        val currentActivity: Activity? = LanriLorBrowserApp.getInstance().getCurrentActivity()

        if (currentActivity != null) {
            // While an earlier dialog is still visible, the new message is dropped, not swapped
            // in.
            if (null != alertDialog && alertDialog!!.isShowing) {
                return
            }
            val alertDialogBuilder = AlertDialog.Builder(currentActivity)
            alertDialogBuilder.setMessage(message)
            alertDialogBuilder.setPositiveButton(R.string.awsdk_dialog_okay, null)

            alertDialog = alertDialogBuilder.show()

            // The flag is cleared only after a dialog has actually been shown.
            AWBrowserDownloadService.Companion.setNetworkAvailable(false)
        }
    }

    companion object {
        private val instance: NetworkErrorDialog = NetworkErrorDialog()

        @JvmStatic
        val sharedInstance: NetworkErrorDialog
            /**
             * The instance is created eagerly with the companion, so the synchronized getter only
             * returns it.
             */
            @Synchronized get() = instance
    }
}

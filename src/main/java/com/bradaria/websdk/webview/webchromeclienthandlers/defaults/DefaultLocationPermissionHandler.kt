/*
 * Asks the user whether a web origin may use the device location. The handler builds an agree or
 * disagree dialog on the given Activity and passes it to the dialog manager. It then returns at
 * once, before the user has answered. The answer reaches the WebView later through the geolocation
 * callback, from whichever button listener is clicked.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.webkit.GeolocationPermissions
import com.bradaria.websdk.R
import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.permissions.BrowserSdkPermissionHelper
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.LocationPermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.LocationPermissionRequestParams
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

class DefaultLocationPermissionHandler(
        private val context: Activity,
        private val dialogManager: DialogManager,
        private val permissionHandler: BrowserSdkPermissions
) : LocationPermissionHandler {

    override fun <F : Any?> handleEvent(
            event: WebChromeClientEvent<F>,
            inputParam: LocationPermissionRequestParams
    ): HandlerResult<Boolean> {
        // Splits the request into the asking origin and the callback. Both button listeners
        // capture these, so the reply goes to the right request.
        val (origin, callback) = inputParam

        with(inputParam) {
            // Makes the Activity the receiver, so that both the dialog builder and getString use
            // it as their context.
            with(context) {
                dialogManager.showDialogWhenInForeground(
                    AlertDialog.Builder(this)
                        .setTitle(R.string.brsdk_dialog_title_allow_gps_access)
                        .setMessage(String.format(getString(R.string.brsdk_location_access), origin))
                        .setPositiveButton(R.string.brsdk_dialog_agree, positiveListener(origin, callback))
                        .setNegativeButton(R.string.brsdk_dialog_disagree, negativeListener(origin, callback))
                        .create())
            }
        }

        // Returns COMPLETED while the dialog is still open. Because of this, the callback must
        // always be answered from a button listener.
        return HandlerResult(true, ExecutionStatus.COMPLETED) // tell default behaviour no other handler should handle this
    }

    /**
     * On agree, the dialog is closed and the final permission decision is passed to the permission
     * helper.
     */
    private fun positiveListener(origin: String, callback: GeolocationPermissions.Callback): DialogInterface.OnClickListener {

        return DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface?.dismiss()

            BrowserSdkPermissionHelper(permissionHandler)
                .handleGeoLocationPermissionCallbackRequest(origin, callback, false)
        }
    }

    /**
     * On disagree, the dialog is closed and the request is answered directly, with no helper
     * involved.
     */
    private fun negativeListener(origin: String, callback: GeolocationPermissions.Callback) : DialogInterface.OnClickListener {

        return DialogInterface.OnClickListener { dialogInterface, _ ->
            dialogInterface?.dismiss()
            // Denies location access for this origin and does not retain the choice, so the next
            // request will ask again.
            callback.invoke(origin, false, false)
        }
    }
}

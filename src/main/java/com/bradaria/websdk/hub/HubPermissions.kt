/*
 * Asks the user for Android runtime permissions on behalf of the web SDK, through a fragment that
 * is held weakly. handlePermissionRequest first stores the caller's callback. It then answers at
 * once if the permission is already granted, shows a rationale dialog when the fragment says one
 * is warranted, or otherwise requests the permission directly. The dialog's button issues the same
 * request once the user accepts it. Results coming back through permCallbackToHub are relayed to
 * the most recently stored callback.
 */
package com.bradaria.websdk.hub

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.norderia.framework.webview.PermissionType
import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.R
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.permissions.PermissionCallback
import java.lang.ref.WeakReference
import permission.PermissionResultCallback

private const val TAG = "BrowserSDKHubPermissions"

class HubPermissions(weakFragment: WeakReference<Fragment>) : BrowserSdkPermissions {
    companion object {
        /**
         * This field lives in the companion, so every instance shares it. Each
         * handlePermissionRequest call overwrites it, and only the latest caller hears the next
         * result.
         */
        private var webSdkPermissionCallback: PermissionCallback? = null

        /**
         * This is the receiver for permission results. It logs each result and passes it on to the
         * stored callback, and drops the result if no callback has been stored yet.
         */
        val permCallbackToHub: PermissionResultCallback =
            object : PermissionResultCallback {
                override fun onPermissionResult(
                    permissionResult: Boolean,
                    permissionType: PermissionType
                ) {
                    WebSdkLogger.d(
                        TAG,
                        "Permission result received: " + permissionResult + " for type: " + permissionType
                    )
                    webSdkPermissionCallback?.permissionGranted(permissionResult)
                }
            }
    }

    private val weakFragment: WeakReference<Fragment> = weakFragment
    private var alertDialog: AlertDialog? = null

    /**
     * Chooses the rationale text by request code. Location, camera and storage codes each get
     * their own string, and any other code gets the generic one. Every string is formatted with
     * the configured application name.
     */
    private fun getPermissionRationale(permissionRequestCode: Int, context: Context): String =
        if (permissionRequestCode == PermissionType.LOCATION_PERMISSION.code) {
            String.format(
                context.getString(R.string.location_permission_rationale),
                BrowserSDKController.browserSDKConfig.applicationName
            )
        } else {
            if (permissionRequestCode == PermissionType.CAMERA_PERMISSION.code) {
                String.format(
                    context.getString(R.string.camera_permission_rationale),
                    BrowserSDKController.browserSDKConfig.applicationName
                )
            } else {
                if (permissionRequestCode == PermissionType.STORAGE_PERMISSION.code) {
                    String.format(
                        context.getString(R.string.storage_permission_rationale),
                        BrowserSDKController.browserSDKConfig.applicationName
                    )
                } else {
                    String.format(
                        context.getString(R.string.permission_rationale),
                        BrowserSDKController.browserSDKConfig.applicationName
                    )
                }
            }
        }

    /**
     * Maps a manifest permission to the request code used for both the rationale and the request.
     * Any permission other than these three gets 1004.
     */
    private fun getPermissionTypeCode(permissionType: String): Int = when (permissionType) {
        Manifest.permission.ACCESS_FINE_LOCATION -> PermissionType.LOCATION_PERMISSION.code
        Manifest.permission.CAMERA -> PermissionType.CAMERA_PERMISSION.code
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> PermissionType.STORAGE_PERMISSION.code
        else -> 1004
    }

    private fun showRequestPermissionDialog(permission: String, fragment: Fragment) {
        val permissionTypeCode = getPermissionTypeCode(permission)
        val context = fragment.requireContext()
        val message = getPermissionRationale(permissionTypeCode, context)
        // The dialog is built only when none is stored. A repeat call while one exists reuses it,
        // along with the message and permission it was built with.
        if (alertDialog == null)
            alertDialog = AlertDialog.Builder(fragment.requireActivity())
                .setMessage(message)
                .setOnCancelListener {
                    alertDialog?.dismiss()
                    // Clearing the field on cancel lets the next request build a new dialog.
                    alertDialog = null
                }
                .setPositiveButton(fragment.getString(R.string.permission_dialog_button_text)) { dialog, _ ->
                    dialog.dismiss()
                    alertDialog = null
                    // The mapped type code is passed as the request code, so the same code
                    // identifies the permission type in the result.
                    fragment.requestPermissions(arrayOf(permission), permissionTypeCode)
                }.create()
        // The dialog is shown only while the activity is not finishing and the fragment is
        // visible. Otherwise the built dialog stays stored but is not shown.
        if (!fragment.requireActivity().isFinishing && fragment.isVisible) {
            alertDialog?.show()
        }
    }

    override fun handlePermissionRequest(permissionType: String, callback: PermissionCallback) {
        WebSdkLogger.d(TAG, "Requested permission type: $permissionType")
        // The callback is stored before any branch runs, so a later system result reaches this
        // caller.
        webSdkPermissionCallback = callback
        // When the fragment has been collected, nothing is requested and only a warning is logged.
        // The callback is not invoked in that case.
        weakFragment.get()?.apply {
            when {
                ContextCompat.checkSelfPermission(
                    this.requireContext(),
                    permissionType
                ) == PackageManager.PERMISSION_GRANTED -> {
                    callback.permissionGranted(true)
                }

                shouldShowRequestPermissionRationale(permissionType) -> {
                    showRequestPermissionDialog(permissionType, this)
                }

                // Fine location is requested together with coarse location, under the location
                // request code.
                permissionType == Manifest.permission.ACCESS_FINE_LOCATION -> {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), getPermissionTypeCode(permissionType)
                    )
                }

                else -> {
                    requestPermissions(
                        arrayOf(permissionType),
                        getPermissionTypeCode(permissionType)
                    )
                }
            }
        } ?: WebSdkLogger.w(TAG, "Cannot handle permission. Fragment is null.")
    }
}

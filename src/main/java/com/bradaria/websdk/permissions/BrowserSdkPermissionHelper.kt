package com.bradaria.websdk.permissions

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.webkit.GeolocationPermissions
import com.bradaria.websdk.download.DownloadDelegate
import com.bradaria.websdk.download.DownloadDetails
import com.bradaria.websdk.logging.WebSdkLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * {@link BrowserSdkPermissionHelper} handles location and storage permission request for SDK clients.
 *
 */
class BrowserSdkPermissionHelper internal constructor(private val permissionHandler: BrowserSdkPermissions) {

    /**
     * Suspends until the handler calls permissionGranted. The handler must call it exactly once: a
     * second call throws IllegalStateException, and no call leaves the coroutine suspended.
     */
    private suspend fun handlePermissionRequest(permissionType: String): Boolean {
        return suspendCoroutine {
            permissionHandler.handlePermissionRequest(permissionType, object : PermissionCallback {
                override fun permissionGranted(granted: Boolean) {
                    WebSdkLogger.d(TAG, "Permission granted: $granted")
                    it.resume(granted)
                }
            })
        }
    }

    /**
     * Asks permission to access location and passes the result to the geo location request
     * from webView when network access location is not required.
     *
     * @param origin the host application origin that is requesting the geo location
     * @param geoLocationCallback the callback interface used to set geo location requested from webview
     * @param networkAccessLocationRequired the value returned from web application; when true the
     * permission result is not returned to the webview
     */
    fun handleGeoLocationPermissionCallbackRequest(origin: String, geoLocationCallback: GeolocationPermissions.Callback,
                                                   networkAccessLocationRequired: Boolean) {
        WebSdkLogger.d(TAG, "Location permission requested.")
        // Launched on the main dispatcher, so the webview callback and the download delegate are
        // called on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val isLocationPermissionGranted = handlePermissionRequest(ACCESS_FINE_LOCATION)
            // When network access location is required, the webview callback is never invoked from
            // here.
            if (!networkAccessLocationRequired) {
                WebSdkLogger.d(TAG, "Permission granted: $isLocationPermissionGranted, returning to webview.")
                // The final false asks the webview not to retain this decision beyond the current
                // page.
                geoLocationCallback.invoke(origin, isLocationPermissionGranted, false)
            }
        }
    }

    /**
     * Asks permission to write on external storage available in the device and then downloads the
     * file if the permission is granted.
     *
     * @param downloadDetails the downloadDetails of the file to be downloaded
     * @param downloadDelegate the DownloadDelegate executing the download process
     */
    fun handleStoragePermissionForDownload(downloadDetails: DownloadDetails, downloadDelegate: DownloadDelegate) {
        WebSdkLogger.d(TAG, "Storage permission requested.")
        CoroutineScope(Dispatchers.Main).launch {
            // A denied permission only logs a warning; the download delegate is not called.
            if (handlePermissionRequest(WRITE_EXTERNAL_STORAGE)) {
                downloadDelegate.handleDownload(downloadDetails)

            } else {
                WebSdkLogger.w(TAG, "Storage permission denied.")
            }
        }
    }
}

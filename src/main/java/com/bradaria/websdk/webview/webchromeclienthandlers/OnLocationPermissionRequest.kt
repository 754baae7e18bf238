/*
 * Geolocation request event; getData wraps origin and callback in a new
 * LocationPermissionRequestParams on each call and never returns null despite the nullable type.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.GeolocationPermissions

/*
* Event for a WebChromeClient location permission request
* */
class OnLocationPermissionRequest(private val origin: String, private val request: GeolocationPermissions.Callback):
        WebChromeClientEvent<LocationPermissionRequestParams> {
    override fun getData(): LocationPermissionRequestParams? {
        return LocationPermissionRequestParams(origin, request)
    }

}

/*
 * Requesting origin plus the callback through which location access is answered.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.GeolocationPermissions

data class LocationPermissionRequestParams(val origin: String, val callback: GeolocationPermissions.Callback)

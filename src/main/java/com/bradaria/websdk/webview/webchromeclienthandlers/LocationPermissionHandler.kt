/*
 * Typed handler for geolocation requests: its generic handleEvent forwards to
 * BaseWebChromeClientHandler, which casts the event to WebChromeClientEvent and calls the typed
 * overload.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/*
* Handler to handle OnLocationPermissionRequest
* */
interface LocationPermissionHandler: BaseWebChromeClientHandler<LocationPermissionRequestParams, Boolean> {
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: LocationPermissionRequestParams): HandlerResult<Boolean> {
        return super.handleEvent(event, inputParam)
    }
}

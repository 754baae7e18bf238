/*
 * Gathers one handler for each of eight kinds of chrome-client event behind a single interface, so
 * code that needs them can take one object instead of eight separate handlers.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.creator

import com.bradaria.websdk.webview.webchromeclienthandlers.CustomViewHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.JavascriptHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.LocationPermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.PermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.ProgressHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.TitleHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.UploadHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WindowHandler

/**
 * Each member is a read-only property, so an implementer must supply all eight handlers, including
 * ones whose default behaviour does nothing.
 */
interface WebChromeClientHandlersCreator {

    val customViewHandler: CustomViewHandler
    val javascriptHandler: JavascriptHandler
    val locationPermissionHandler: LocationPermissionHandler
    val permissionHandler: PermissionHandler
    val progressHandler: ProgressHandler
    val titleHandler: TitleHandler
    val uploadHandler: UploadHandler
    val windowHandler: WindowHandler
}

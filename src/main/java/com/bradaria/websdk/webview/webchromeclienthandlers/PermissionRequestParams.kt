/*
 * Holds the PermissionRequest that a handler grants or denies.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.PermissionRequest

data class PermissionRequestParams(val request: PermissionRequest)

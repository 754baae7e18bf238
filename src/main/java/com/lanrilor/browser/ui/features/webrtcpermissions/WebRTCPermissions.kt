/*
 * Pairs the WebView camera and microphone capture resources with the integer ids 101 and 102.
 */
package com.lanrilor.browser.ui.features.webrtcpermissions

import android.webkit.PermissionRequest

enum class WebRTCPermissions(val permission: String, val permissionId: Int) {
    CAMERA(PermissionRequest.RESOURCE_VIDEO_CAPTURE, 101),
    MICROPHONE(PermissionRequest.RESOURCE_AUDIO_CAPTURE, 102)
}

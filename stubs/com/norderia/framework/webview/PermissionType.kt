// Stand-in for the hub framework library (not served): the permissions a hub host asks for on behalf
// of a web view, with the request codes they travel under.
package com.norderia.framework.webview

enum class PermissionType(val code: Int) {
    LOCATION_PERMISSION(1001),
    CAMERA_PERMISSION(1002),
    STORAGE_PERMISSION(1003)
}

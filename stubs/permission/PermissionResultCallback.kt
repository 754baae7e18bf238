// Stand-in for the hub framework library (not served): how a hub host reports the result of a
// permission request it made for the SDK.
package permission

import com.norderia.framework.webview.PermissionType

interface PermissionResultCallback {
    fun onPermissionResult(permissionResult: Boolean, permissionType: PermissionType)
}

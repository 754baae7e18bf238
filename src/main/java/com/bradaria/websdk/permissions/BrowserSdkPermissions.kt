package com.bradaria.websdk.permissions

/**
 * BrowserSdkPermissions requires Browser SDK implementor classes to implement
 * handlePermissionRequest function.
 *
 */
interface BrowserSdkPermissions {
    /**
     * handlePermissionRequest provides the information required for location and
     * downloads to run with system permissions.
     *
     * @param permissionType the permission you need to handle of available type
     * {@link Manifest.permission#WRITE_EXTERNAL_STORAGE and @link Manifest.permission#ACCESS_FINE_LOCATION}
     * @param callback the callback to return to original flow after handling permissions
     */
    fun handlePermissionRequest(permissionType: String, callback: PermissionCallback)
}

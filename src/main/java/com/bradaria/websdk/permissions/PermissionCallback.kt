package com.bradaria.websdk.permissions

/**
 * {@link PermissionCallback} handles granted permission request for SDK clients.
 *
 */
interface PermissionCallback {
    /**
     *
     * @param granted returns permission already granted or newly granted
     */
    fun permissionGranted(granted: Boolean)
}

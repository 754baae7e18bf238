/*
 * Three fixed application categories; the empty companion object lets extension functions attach
 * to the type itself.
 */
package com.lanrilor.util

enum class ApplicationType {
    VMWARE_APP,
    NON_VMWARE_SDK_LISTED,
    NON_VMWARE_APP;

    companion object
}

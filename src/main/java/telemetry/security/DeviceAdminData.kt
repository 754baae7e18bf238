/*
 * Serializable record of device admin apps and the device's management state.
 */
package telemetry.security

import kotlinx.serialization.Serializable

@Serializable
data class DeviceAdminData(
    val deviceAdminApps: List<String>,
    val managed: Boolean,
    val managementMode: String
)

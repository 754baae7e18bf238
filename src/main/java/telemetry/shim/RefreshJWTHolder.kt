/*
 * Serializable wrapper for a single token string, under a fixed serial name.
 */
package telemetry.shim

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ws1.telemetrysdk.data.shim.RefreshJWTHolder")
data class RefreshJWTHolder(
    val Token: String
)

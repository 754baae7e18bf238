/*
 * Serializable holder for a JWT token, an event proxy host and an unauth-mode flag, under a fixed
 * serial name.
 */
package telemetry.shim

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ws1.telemetrysdk.data.shim.IntelligenceConfiguration")
data class IntelligenceConfiguration(
    val jwtToken: String,
    val eventProxyHost: String,
    val isInUnauthMode: Boolean
)

/*
 * Serializable pair of a URL and a list of string-keyed feature maps, under a fixed serial name.
 */
package telemetry.shim

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ws1.telemetrysdk.data.shim.RulePayloadEnvConfig")
data class RulePayloadEnvConfig(
    val url: String,
    val features: List<Map<String, String>>
)

/*
 * Serializable wrapper mapping each feature key to its list of per-state configurations.
 */
package config2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ws1.fm.serialization.FeaturesConfigHolder")
data class FeaturesConfigHolder(
    val features: Map<String, List<StateValueConfig>>
)

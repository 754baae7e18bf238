/*
 * Serializable per-state entry whose init copies each criterion JSON value into criterion as text.
 */
package config2

import java.util.HashMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.ws1.fm.serialization.StateValueConfig")
data class StateValueConfig(
    val state: String,
    val properties: Map<String, String>? = null,
    private val criterion_map: Map<String, JsonElement>? = null
) {
    // Flattened string form of criterion_map; serialized but not part of equality
    val criterion: HashMap<String, String> = HashMap()

    init {
        criterion_map?.forEach {
            // toString keeps JSON form, so the string on is stored with its quotes; a null
            // criterion_map leaves criterion empty.
            criterion[it.key] = it.value.toString()
        }
    }
}

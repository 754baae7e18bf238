/*
 * Holds key-value state for a saved-state Bundle and mirrors each put into any registered flow for
 * that key. On save, bundleProvider first copies the current values from the mutable flows and
 * then from the registered providers into the map, and then packs the whole map. Provider output
 * therefore wins over a flow value under the same key.
 */
package app.savedstate

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry
import kotlinx.coroutines.flow.MutableStateFlow

class SavedStateStore(
    initialState: Map<String, Any?> = emptyMap()
) {
    private val state = initialState.toMutableMap()
    private val providers = LinkedHashMap<String, SavedStateRegistry.SavedStateProvider>()
    private val liveValues = LinkedHashMap<String, MutableStateFlow<Any?>>()
    private val mutableValues = LinkedHashMap<String, MutableStateFlow<Any?>>()

    fun put(key: String, value: Any?) {
        state[key] = value
        liveValues[key]?.value = value
        mutableValues[key]?.value = value
    }

    val bundleProvider: SavedStateRegistry.SavedStateProvider =
        SavedStateRegistry.SavedStateProvider { toBundle() }

    private fun toBundle(): Bundle {
        // Pull the latest values from the flows and providers before saving
        mutableValues.toMap().forEach { (key, liveData) ->
            put(key, liveData.value)
        }
        providers.toMap().forEach { (key, provider) ->
            put(key, provider.saveState())
        }
        // bundleOf throws for any value type a Bundle cannot hold.
        return bundleOf(*state.map { it.key to it.value }.toTypedArray())
    }
}

package feature

import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.StateValue
import kotlinx.coroutines.flow.MutableStateFlow

data class Feature(
    val id: String,
    val summary: String,
    val channel: FeatureChannel,
    val defaultState: State,
    /**
     * To receive notification only when the feature state was changed. Notification is triggered by [FeatureRegistry].
     */
    private val stateChangeListener: ((String, StateValue) -> Unit)? = null,
    /**
     * Set to false to prohibit changing the state through [FeatureRegistry.setLocalEnablement].
     */
    val allowLocalEnablementChange: Boolean = true,
    /**
     * Listener for local enablement changes of the feature: gets the id, the asked state and the
     * callback that applies (run) or reverts (cancel) the change (FeatureAdapter).
     */
    val localEnablementListener: ((String, StateValue, RevertCallback) -> Unit)? = null,
) {
    /**
     * Starts from a copy, so defaultState stays the baseline that FeatureRegistry rebuilds from.
     */
    private val stateHolder = MutableStateFlow(defaultState.copy())

    val state: State
        get() = stateHolder.value

    fun setState(value: State) {
        // True when the new state equals the current one. The listener fires only on a real
        // change, so a recomputation with the same result stays silent.
        val isChanged = stateHolder.value == value
        stateHolder.value = value
        if (!isChanged) {
            notifyStateChanged()
        }
    }

    private fun notifyStateChanged() {
        stateChangeListener?.invoke(id, state.value)
    }
}

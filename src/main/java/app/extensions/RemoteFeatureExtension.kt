package app.extensions

import app.criteria.CriteriaRegistry
import app.policies.FeatureNotificationPolicy
import app.providers.FeatureExtension
import app.util.Logger2
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lanrilor.feature.StateValue
import com.ws1.fm.sources.RemoteSource
import feature.Feature
import feature.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Feature extension fed by the remote rules payload, a JSON object by feature id:
 * `{"<featureId>": {"state": "ENABLED|DISABLED|UNAVAILABLE", "criteria": {"<name>": {descriptor}}}}`.
 * A rule sets its state when every criteria it names (CriteriaRegistry) matches its descriptor.
 * The rules are fetched once the first listener is attached.
 */
class RemoteFeatureExtension(
    private val remoteSource: RemoteSource,
    private val policy: FeatureNotificationPolicy,
) : FeatureExtension {
    private val listeners = CopyOnWriteArrayList<FeatureExtension.Listener>()

    @Volatile
    private var payload: String? = null

    @Volatile
    private var rules: Map<String, Rule> = emptyMap()

    private data class Rule(val state: StateValue?, val criteria: Map<String, JsonElement>?)

    override fun addListener(listener: FeatureExtension.Listener) {
        listeners += listener
        if (listeners.size == 1) {
            CoroutineScope(Dispatchers.IO).launch { update(remoteSource.fetch()) }
        }
    }

    private fun update(fetched: String?) {
        if (!policy.shouldNotify(payload, fetched)) return
        rules = try {
            gson.fromJson<Map<String, Rule>>(fetched, rulesType) ?: emptyMap()
        } catch (e: JsonParseException) {
            Logger2.error(TAG, "Unable to parse feature rules " + e.message)
            return
        }
        payload = fetched
        listeners.forEach { it.onUpdate() }
    }

    override fun onFeatureChanged(builder: State.StateBuilder, feature: Feature) {
        val rule = rules[feature.id] ?: return
        val state = rule.state ?: return
        val matches = rule.criteria.orEmpty().all { (name, descriptor) ->
            CriteriaRegistry.get(name)?.matches(descriptor.toString()) ?: false
        }
        if (matches) builder.value = state
    }

    companion object {
        private const val TAG = "RemoteFeatureExt"
        private val gson = Gson()
        private val rulesType = object : TypeToken<Map<String, Rule>>() {}.type
    }
}

package app.providers

import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.StateValue
import feature.Feature
import feature.FeatureChangeListener2
import feature.State

/**
 * First stage of a feature registry: a feature of a later channel than the app's (GA, then Beta)
 * is unavailable; the others keep their state.
 */
class ChannelStateProvider(private val channel: FeatureChannel) : FeatureChangeListener2 {
    override fun onFeatureChanged(builder: State.StateBuilder, feature: Feature) {
        if (feature.channel.ordinal > channel.ordinal) {
            builder.value = StateValue.UNAVAILABLE
        }
    }
}

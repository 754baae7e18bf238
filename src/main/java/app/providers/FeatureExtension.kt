package app.providers

import feature.FeatureChangeListener2

/**
 * Advanced feature control a registry consults after its base provider (FeatureRegistry.setExtension);
 * its listeners hear when its data changes.
 */
interface FeatureExtension : FeatureChangeListener2 {
    fun addListener(listener: Listener)

    interface Listener {
        fun onUpdate()
    }
}

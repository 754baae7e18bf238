/*
 * Holds a retry count, feature flags and two optional collaborators, and can be built only through
 * the nested Builder because the constructor is private; isFeatureEnabled reports false for any
 * feature that was never set.
 */
package compliance

class ComplianceConfig private constructor(
    private val maxRetries: Int,
    private val features: Map<String, Boolean>,
    val delegate: InactiveComplianceScheduler?,
    val reporter: PreferenceStore?
) {
    fun isFeatureEnabled(feature: String): Boolean {
        return features[feature] ?: false
    }

    class Builder {
        private var delegate: InactiveComplianceScheduler? = null
        private var reporter: PreferenceStore? = null
        /**
         * Builder has no setter for this, so every built config gets 4.
         */
        private var maxRetries: Int = 4
        private val features = mutableMapOf<String, Boolean>()

        fun build(): ComplianceConfig {
            // The builder's own map is passed in, so later setFeature calls on this builder also
            // show up in configs it already built.
            return ComplianceConfig(maxRetries, features, delegate, reporter)
        }

        fun setDelegate(delegate: InactiveComplianceScheduler): Builder {
            this.delegate = delegate
            return this
        }

        fun setFeature(feature: String, enabled: Boolean): Builder {
            features[feature] = enabled
            return this
        }

        fun setReporter(reporter: PreferenceStore): Builder {
            this.reporter = reporter
            return this
        }
    }
}

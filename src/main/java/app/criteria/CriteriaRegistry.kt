package app.criteria

/**
 * The criteria remote feature rules can name, by name (FeatureModuleManager registers them,
 * app.extensions.RemoteFeatureExtension looks them up).
 */
object CriteriaRegistry {
    private val criteria = mutableMapOf<String, Criteria>()

    @Synchronized
    fun register(name: String, criteria: Criteria) {
        this.criteria[name] = criteria
    }

    @Synchronized
    fun get(name: String): Criteria? = criteria[name]
}

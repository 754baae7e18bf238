package app.policies

/**
 * Decides when a newly fetched rules payload is passed on to the feature registry.
 */
object FeatureNotificationPolicy {
    /**
     * Only a payload that arrived and differs from the one in force.
     */
    fun shouldNotify(current: String?, fetched: String?): Boolean = fetched != null && fetched != current
}

package com.bradaria.websdk.analytics

/**
 * [FlowTracker] provides facility to store
 * user step progress and capture them as a single event.
 * Userstep progress can be used to debug live customer uses.
 */
object FlowTracker {

    internal val flowsSet = LinkedHashMap<String, MutableList<String>>()

    /**
     * use this method to leave a breadcrumb in your code path.
     * the breadcrumb is always passed to the criticism handler,
     * and is also added to the user flow if that flow was started.
     */
    @Synchronized
    fun leaveBreadcrumb(userFlowName: String, breadCrumb: String) {
        // Sent to the criticism handler first, whether or not a flow with this name was started.
        WebSdkCriticismHandler.leaveBreadcrumb(breadCrumb)
        // If no flow was started under this name, the breadcrumb is not stored here.
        flowsSet[userFlowName]?.add(breadCrumb)
    }

    /**
     * report entire flow as an event with all breadcrumbs in it.
     *
     * @param eventName:
     *        custom name for the event
     * @param userFlowName:
     *        user flow for which all the strings added should be reported as an event.
     * @param additionalProperties:
     *        extra properties added to the event.
     */
    @Synchronized
    fun reportFlowAsEvent(eventName: String, userFlowName: String, additionalProperties: Map<String, String> = emptyMap()) {
        val eventBuilder = WebSdkAnalyticsEvent.Builder(eventName)
        flowsSet[userFlowName]?.takeIf { it.isNotEmpty() }?.let { eventBuilder.addEventProperty(eventName, it.joinToString(", ")) }

        // Added after the breadcrumbs, so an extra key equal to eventName replaces the breadcrumb
        // entry stored under that key.
        additionalProperties.entries.forEach { (key, value) ->
            eventBuilder.addEventProperty(key, value)
        }
        // Reported while the FlowTracker lock is still held.
        WebSdkAnalyticsHandler.reportEvent(eventBuilder.build())
    }

    @Synchronized
    fun startFlow(userFlowName: String) {
        // Replaces any existing list, so restarting a flow discards the breadcrumbs it had
        // collected.
        flowsSet[userFlowName] = kotlin.collections.mutableListOf()
    }
}

/*
 * Holds the fixed event names and the property keys attached to those events.
 */
package com.bradaria.websdk.analytics

class WebSdkAnalyticsConstants {

    /**
     * Because the members sit in a companion as const values, callers use them as
     * WebSdkAnalyticsConstants.NAME and the text is inlined at compile time.
     */
    companion object {

        // Analytics event name
        const val UEM_ENROLMENT_INCOMPLETE = "websdk.uem_enrolment_incomplete"
        const val WEB_SDK_WITH_TUNNEL_DISABLED = "websdk.tunnel_disabled"
        const val WEB_SDK_INIT_TIME = "websdk.init_time"
        const val HUB_SERVICES_DISABLED = "websdk.hs_disabled"
        const val WEB_SDK_SKIPPED_INIT = "websdk.skipped_init"
        const val WEB_SDK_RESET = "websdk.reset"
        const val INIT_FLOW = "websdk.init_flow"
        const val FAILED_TO_START_TUNNEL = "websdk.failed_to_start_tunnel"

        // Analytics event properties
        const val EVENT_PROPERTY_TUNNEL_FAILURE_REASON = "reason"
        /**
         * Keys for the property map, whose values are stored as strings, so a number such as a
         * time taken goes in as its text.
         */
        const val EVENT_PROPERTY_INIT_TIME_TAKEN = "init_time_taken"
        const val EVENT_PROPERTY_SDK_INIT_SKIP_REASON = "skip_reason"
        const val EVENT_PROPERTY_SDK_RESET_REASON = "reset_reason"
    }
}

/*
 * Forwards each analytics event to the hub as an ANALYTICS message. The message holds the event
 * name, a state limited to 0 through 4, and the properties as a nested string bundle.
 */
package com.bradaria.websdk.hub

import android.os.Bundle

import com.bradaria.websdk.analytics.WebSdkAnalyticsCallback
import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent

import messaging.FrameworkMessage

import framework.LogSettings

class HubAnalyticsHandler : WebSdkAnalyticsCallback {
    override fun reportEvent(analyticsEvent: WebSdkAnalyticsEvent) {
        val framework = LogSettings.messengerProvider.get()
        // The null callback means nothing is done with any reply or failure from the hub.
        framework.onMessage(
            "ANALYTICS",
            FrameworkMessage(
                0,
                Bundle().apply {
                    putString("eventName", analyticsEvent.eventName)
                    putInt("eventState", getEventState(analyticsEvent.eventState))
                    putBundle("eventProperty", mapToBundle(analyticsEvent.eventProperties))
                }
            ),
            null
        )
    }

    /**
     * Sized to the map; an empty map still gives an empty nested bundle under eventProperty rather
     * than no key.
     */
    private fun mapToBundle(map: Map<String, String>): Bundle {
        val bundle = Bundle(map.size)
        for (key in map.keys) {
            bundle.putString(key, map[key])
        }
        return bundle
    }

    // Known states 1..4 are passed through; anything else is reported as 0.
    private fun getEventState(analyticsEvent: Int): Int {
        // Example: 7 or -1 becomes 0.
        return when (analyticsEvent) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            0 -> 0
            else -> 0
        }
    }

}

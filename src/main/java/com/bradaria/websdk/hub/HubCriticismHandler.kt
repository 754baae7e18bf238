/*
 * Turns each breadcrumb into an ANALYTICS hub message, sending the breadcrumb text as the event
 * name and ignoring any reply.
 */
package com.bradaria.websdk.hub

import android.os.Bundle

import com.bradaria.websdk.analytics.WebSdkCriticismCallback

import messaging.FrameworkMessage

import framework.LogSettings

class HubCriticismHandler : WebSdkCriticismCallback {

    // Breadcrumbs are sent to the hub as analytics events with event state 6.
    override fun leaveBreadcrumb(breadCrumb: String) {
        val framework = LogSettings.messengerProvider.get()

        framework.onMessage(
            "ANALYTICS",
            FrameworkMessage(
                0,
                Bundle(2).apply {
                    putString("eventName", breadCrumb)
                    putInt("eventState", 6)
                }
            ),
            null
        )
    }

}

/*
 * Forwards analytics events to one registered callback; with none set, or after setting null,
 * events are dropped.
 */
package com.bradaria.websdk.analytics

object WebSdkAnalyticsHandler {

    internal var callback: WebSdkAnalyticsCallback? = null

    fun reportEvent(analyticsEvent: WebSdkAnalyticsEvent) {
        callback?.reportEvent(analyticsEvent)
    }

    fun setCallback(callback: WebSdkAnalyticsCallback?) {
        this.callback = callback
    }
}

/*
 * Receives each event that WebSdkAnalyticsHandler reports while registered.
 */
package com.bradaria.websdk.analytics

interface WebSdkAnalyticsCallback {

    fun reportEvent(analyticsEvent: WebSdkAnalyticsEvent)
}

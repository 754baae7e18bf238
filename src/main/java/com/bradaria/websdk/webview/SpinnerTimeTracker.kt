/*
 * Times how long passes between start and end, and reports an analytics event only when that time
 * is more than 5 whole seconds. Both methods are synchronized, so start and end are safe to call
 * from different threads.
 */
package com.bradaria.websdk.webview

import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler

open class SpinnerTimeTracker {

    /**
     * -1 means no timing is running. A second start call keeps the first start time.
     */
    internal var startTime: Long = -1

    private fun hasStarted(): Boolean = startTime != -1L
    @Synchronized
    fun start() {
        if (!hasStarted()) {
            startTime = getCurrentTime()
        }
    }

    /**
     * Subclasses can override this to provide the clock in milliseconds.
     */
    protected open fun getCurrentTime() = System.currentTimeMillis()

    @Synchronized
    fun end() {
        if (hasStarted()) {
            // Integer division truncates the result. For example, 5999 ms gives 5 and is not
            // reported, while 6000 ms gives 6 and is reported.
            val time = (getCurrentTime() - startTime) / 1000
            if (time > 5) {
                WebSdkAnalyticsHandler.reportEvent(
                    WebSdkAnalyticsEvent.Builder("websdk.init_time")
                        .addEventProperty("init_time_taken", time)
                        .build()
                )
            }
            // Resets the start time even when nothing was reported, so an end without a new start
            // does nothing.
            startTime = -1
        }
    }

}

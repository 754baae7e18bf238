package analytics

import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow

/**
 * Reports the browser's web analytics flows through [WebSdkAnalyticsHandler]. A status of 0 begins
 * a flow, 1 ends it successfully and 2 ends it in failure; a flow reported without a status is a
 * single event.
 */
class WebAnalyticsTracker private constructor() {

    companion object {
        /**
         * The flow begun last, until it ends; page loads report their outcome against it.
         */
        @Volatile
        private var currentFlow: WebAnalyticsFlow? = null

        @JvmStatic
        fun track(status: Int, flow: WebAnalyticsFlow) {
            val state = when (status) {
                0 -> WebSdkAnalyticsEvent.State.BEGIN
                1 -> WebSdkAnalyticsEvent.State.END
                2 -> WebSdkAnalyticsEvent.State.FAIL
                else -> WebSdkAnalyticsEvent.State.EVENT
            }
            if (status == 0) currentFlow = flow else if (currentFlow == flow) currentFlow = null
            WebSdkAnalyticsHandler.reportEvent(WebSdkAnalyticsEvent.Builder(flow.flowName, state).build())
        }

        @JvmStatic
        fun track(flow: WebAnalyticsFlow) = track(-1, flow)

        @JvmStatic
        fun startFlow(flow: WebAnalyticsFlow) = track(0, flow)

        @JvmStatic
        fun endFlow(flow: WebAnalyticsFlow) = track(1, flow)

        @JvmStatic
        fun current(): WebAnalyticsFlow? = currentFlow

        /**
         * A page load with no flow begun is not reported.
         */
        @JvmStatic
        fun recordPageLoad(status: Int, flow: WebAnalyticsFlow?) {
            if (flow != null) track(status, flow)
        }
    }
}

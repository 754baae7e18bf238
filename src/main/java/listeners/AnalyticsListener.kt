package listeners

import com.ws1.telemetrysdk.data.analytics.Analytic

/**
 * Receives the analytics that a provider observes.
 */
interface AnalyticsListener {
    fun observe(analytic: Analytic)
}

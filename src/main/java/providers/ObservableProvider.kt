package providers

import listeners.AnalyticsListener

/**
 * A provider that reports changes to its listener between start() and stop().
 */
interface ObservableProvider {
    fun start()
    fun stop()
    fun setListener(listener: AnalyticsListener)
}

/*
 * Relays analytics from a list of observable providers to one replaceable handler. Construction
 * registers the container as each provider's listener, and observe forwards each analytic to the
 * handler from setDataHandler, dropping it while none is set. resumeObserving and stopObserving
 * start and stop the providers while holding the list's lock. The log level only decides whether
 * stop failures go to the error log or the verbose log.
 */
package com.ws1.telemetrysdk.providers.predefined

import android.util.Log
import com.ws1.xsw.settings.providers.UnmodifiedProvider
import com.ws1.telemetrysdk.data.analytics.Analytic
import listeners.AnalyticsListener
import providers.ObservableProvider

class PostableProviderContainer(
    private val providers: MutableList<ObservableProvider> = mutableListOf(),
    private val logLevel: PostableProviderLogLevel
):UnmodifiedProvider(), AnalyticsListener{
    enum class PostableProviderLogLevel {
        ERROR, VERBOSE
    }

    private val tag = this.javaClass.simpleName

    private var dataHandler: AnalyticsListener? = null

    private fun logMessage(message: String) {
        when(logLevel) {
            PostableProviderLogLevel.ERROR -> Log.e(tag, message)
            PostableProviderLogLevel.VERBOSE -> Log.v(tag, message)
        }
    }

    init {
        startObserving()
    }

    private fun startObserving() {
        synchronized(providers) {
            for (provider in providers) {
                provider.setListener(this)
            }
        }
    }

    override fun observe(analytic: Analytic) {
        dataHandler?.observe(analytic)
    }

    fun setDataHandler(dataHandler: AnalyticsListener?) {
        this.dataHandler = dataHandler
    }

    fun resumeObserving() {
        synchronized(providers) {
            for (provider in providers) {
                provider.start()
            }
        }
    }

    fun stopObserving() {
        synchronized(providers) {
            for (provider in providers) {
                // Each stop is caught separately, so one failing provider does not keep the rest
                // from stopping; start in resumeObserving has no such guard, so an exception there
                // leaves later providers unstarted.
                try {
                    provider.stop()
                } catch (ex: Exception) {
                    logMessage("Stop Observing Exception Occurred:\n Stacktrace: ${ex.stackTraceToString()}")
                }
            }
        }
    }
}

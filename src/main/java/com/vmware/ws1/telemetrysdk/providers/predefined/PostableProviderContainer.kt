/*
 * Fans lifecycle calls out to a list of PostableProvider objects and funnels their analytics to
 * one downstream sink. At construction every provider in the list gets this container as its
 * listener, so their analytics reach accept, which hands them to the sink given to setListener or
 * drops them while none is set. Start and stop walk the list under a lock on it.
 */
package com.vmware.ws1.telemetrysdk.providers.predefined

import android.util.Log

import com.vmware.ws1.telemetrysdk.data.analytics.Analytic

import com.vmware.xsw.settings.providers.SettingsProvider

import sink.AnalyticSink

import provider.PostableProvider

class PostableProviderContainer(
        private val postableProviders: MutableList<PostableProvider> = mutableListOf(),
        private val logLevel: PostableProviderLogLevel
) : SettingsProvider(), AnalyticSink {

    private val tag = PostableProviderContainer::class.java.simpleName

    /**
     * Chooses Log.e or Log.v by the configured level and returns the Log call's int result.
     */
    private fun logMessage(errorMessage: String) : Int = when (logLevel) {
        PostableProviderLogLevel.ERROR -> Log.e(tag, errorMessage)
        PostableProviderLogLevel.VERBOSE -> Log.v(tag, errorMessage)
    }

    init {
        attachToProviders()
    }

    private fun attachToProviders() {
        // Locks the same list object that startObserving and stopObserving lock, so these loops
        // never interleave.
        synchronized(postableProviders) {
            postableProviders.forEach {
                it.setListener(this)
            }
        }
    }

    enum class PostableProviderLogLevel {
        ERROR,
        VERBOSE
    }

    override fun accept(analytic: Analytic) {
        // With no listener set yet, the analytic is dropped.
        listener?.accept(analytic)
    }

    fun setListener(listener: AnalyticSink?) {
        this.listener = listener
    }

    /**
     * [AnalyticSink] object to accept emitted [Analytic]
     */
    private var listener: AnalyticSink? = null

    fun startObserving() {
        synchronized(postableProviders) {
            postableProviders.forEach {
                it.startObserving()
            }
        }
    }

    fun stopObserving() {
        synchronized(postableProviders) {
            postableProviders.forEach {
                // Each provider is stopped in its own try, so one provider throwing is logged and
                // the rest are still stopped.
                try {
                    it.stopObserving()
                } catch (e: Exception) {
                    logMessage("Stop Observing Exception Occurred:\n Stacktrace: " + e.stackTraceToString())
                }
            }
        }
    }
}

/*
 * Wires a ReachabilityMonitor, exposed as SSLPinningReporter, from six dependencies that are all
 * resolved from the Koin scope: network reachability, the pinning context, SolleNoState,
 * SolleNoConfig, PinFetcher and TaskRunner. No call parameters are used, so every one of these
 * must be registered in the scope, and a missing definition makes this factory fail before
 * anything is constructed.
 */
package app.di2

import com.lanrilor.solleno.SolleNoConfig
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.NetworkReachability
import com.lanrilor.solleno.ReachabilityMonitor
import com.lanrilor.solleno.SSLPinningContext
import com.lanrilor.solleno.SSLPinningReporter
import com.lanrilor.solleno.service.PinFetcher
import task.queue.TaskRunner

// Factory for ReachabilityMonitor
object ReachabilityMonitorFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SSLPinningReporter {
        val networkUtility = scope.get<Any>(NetworkReachability::class, null, null) as NetworkReachability
        val sslPinningContext = scope.get<Any>(SSLPinningContext::class, null, null) as SSLPinningContext
        val btpSolleNoState = scope.get<Any>(SolleNoState::class, null, null) as SolleNoState
        val btpSSLPinningSettings = scope.get<Any>(SolleNoConfig::class, null, null) as SolleNoConfig
        val pinFetcher = scope.get<Any>(PinFetcher::class, null, null) as PinFetcher
        val taskRunner = scope.get<Any>(TaskRunner::class, null, null) as TaskRunner
        return ReachabilityMonitor(networkUtility, sslPinningContext, btpSolleNoState, btpSSLPinningSettings, pinFetcher, taskRunner)
    }
}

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

    fun create(scope: js.a_2, params: gs.a_2): SSLPinningReporter {
        val networkUtility = scope.e(NetworkReachability::class, null, null) as NetworkReachability
        val sslPinningContext = scope.e(SSLPinningContext::class, null, null) as SSLPinningContext
        val btpSolleNoState = scope.e(SolleNoState::class, null, null) as SolleNoState
        val btpSSLPinningSettings = scope.e(SolleNoConfig::class, null, null) as SolleNoConfig
        val pinFetcher = scope.e(PinFetcher::class, null, null) as PinFetcher
        val taskRunner = scope.e(TaskRunner::class, null, null) as TaskRunner
        return ReachabilityMonitor(networkUtility, sslPinningContext, btpSolleNoState, btpSSLPinningSettings, pinFetcher, taskRunner)
    }
}

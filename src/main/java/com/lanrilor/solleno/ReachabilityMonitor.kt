package com.lanrilor.solleno

import app.util.Logger2
import com.lanrilor.solleno.service.PinFetcher
import task.queue.TaskRunner
import java.security.cert.X509Certificate

/**
 * The [SSLPinningReporter] the Koin graph holds: with the user warning on, a host's pinning
 * failure goes to the app's [SSLPinningContext] callback (which warns the user); off, it is only
 * logged. removeHost drops the host's stored pins.
 */
class ReachabilityMonitor(
    networkUtility: NetworkReachability,
    private val sslPinningContext: SSLPinningContext,
    state: SolleNoState,
    settings: SolleNoConfig,
    pinFetcher: PinFetcher,
    taskRunner: TaskRunner
) : SSLPinningReporter {

    @Volatile
    private var warningEnabled = false

    override fun reportValidationFailure(hostRecord: SSLPinningHostRecord, specs: TrustSpecs, certificate: X509Certificate) {
        Logger2.warn(TAG, "pinning validation failed for ${hostRecord.hostName}:${hostRecord.port}")
        if (warningEnabled) {
            invokeFailureCallback(hostRecord.hostName, specs, certificate)
        }
    }

    override fun invokeFailureCallback(host: String, specs: TrustSpecs, certificate: X509Certificate) {
        sslPinningContext.onSSLPinningValidationFailure(host, certificate)
    }

    override fun setWarningEnabled(enabled: Boolean) {
        warningEnabled = enabled
    }

    override fun removeHost(host: String) {
        val repository = sslPinningContext.getRepository()
        repository.findByHost(host)?.let { repository.delete(it) }
    }

    companion object {
        private const val TAG = "SSLPinningReporter"
    }
}

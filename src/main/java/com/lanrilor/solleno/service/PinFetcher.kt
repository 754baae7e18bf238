/*
 * Decides where SSL pins for a host come from and runs the matching check against the shared
 * SolleNoState. fetchPins asks isFromAutodiscovery, which consults the stored host record and the
 * service URI, then calls fetchFromAD or fetchFromDS; each builds a fresh TrustCheck and runs
 * check on the state.
 */
package com.lanrilor.solleno.service

import android.content.Context
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.SSLPinningContext
import com.lanrilor.storage.entity.PinSource
import org.koin.core.component.KoinComponent
import repository.DataRepository
import app.util.ReflectionInvoker
import util.logDebug
import app.util.Logger2.info as logInfo

open class PinFetcher(
    private val context: Context,
    private val state: SolleNoState
) : KoinComponent {
    /**
     * The context must also implement SSLPinningContext, or this cast throws when the fetcher is
     * constructed.
     */
    private val sslPinningContext: SSLPinningContext = context as SSLPinningContext
    private val hostRecordStore: DataRepository = getKoin().get()

    private fun createAdStrategy(host: String): TrustCheck {
        return AdPinStrategy(
            host,
            SignatureReader(ComplianceLogger(host, null)),
        )
    }

    private fun createDsStrategy(): TrustCheck {
        return DsPinStrategy(context, sslPinningContext.getAppHmac())
    }

    open fun fetchFromAD(host: String? = null): Boolean {
        // Falls back from the given host to the service URI host, and returns false without any
        // check when neither exists.
        val hostValue = host ?: state.getServiceUri()?.host ?: return false
        val result = createAdStrategy(hostValue).check(state)
        logInfo(LOG_TAG, "fetching from AD pinning result = $result")
        return result
    }

    open fun fetchFromDS(): Boolean {
        var result = false
        // The DS check runs only with a service URI and an app HMAC that isAllZero does not flag;
        // otherwise the result stays false and is still logged.
        if (state.getServiceUri() != null && !ReflectionInvoker.isAllZero(sslPinningContext.getAppHmac())) {
            logDebug(LOG_TAG, "handle fetching from DS.")
            result = createDsStrategy().check(state)
        }
        logInfo(LOG_TAG, "fetching from DS pinning result = $result")
        return result
    }

    /**
     * Fetches pins from autodiscovery when the host came from it, otherwise from the device service.
     */
    open fun fetchPins(host: String) {
        if (isFromAutodiscovery(host)) {
            logDebug(LOG_TAG, "fetchPins from AD")
            // The Boolean results of both fetches are dropped here.
            fetchFromAD(host)
        } else {
            logDebug(LOG_TAG, "fetchPins from DS")
            fetchFromDS()
        }
    }

    private fun isFromAutodiscovery(host: String): Boolean {
        val hostRecord = hostRecordStore.findByHost(host)
        val serviceUri = state.getServiceUri()
        // Either test suffices: a stored AUTODISCOVERY source, or a case-insensitive match with
        // the service URI host, so HOST matches host; a missing record or URI simply fails its own
        // test.
        return hostRecord?.pinSource == PinSource.AUTODISCOVERY ||
                host.equals(serviceUri?.host, ignoreCase = true)
    }

    companion object {
        private const val LOG_TAG = "SSLPinningTrustSrv"
    }
}

/*
 * Returns the user's working status, served from an optional cache while its expiration holds and
 * fetched from the hub otherwise. A fetch sends GetWorkingStatusMessage and then sets the new
 * expiration from the response's Cache-Control max-age, and a 304 reuses the cached status with
 * the fresh expiration. Only results whose status is not UNKNOWN are persisted and returned, and
 * any other outcome falls back to the cached value.
 */
package com.ws1.wha.workingstatus

import com.ws1.hubservices.HubService
import com.ws1.hubservices.HubServiceResponse
import com.ws1.hubservices.model.HttpStatusCode
import java.util.Objects
import java.util.regex.Pattern
import app.util.Logger2

private const val TAG = "WorkingStatusSrv"

open class WorkingStatusService(private val cache: StatusCache? = null) : HubService.IdentifiedService(SERVICE_ID) {

    internal open fun fetchWorkingStatus(
        forceFetch: Boolean,
        cached: WorkingStatusResponse
    ): WorkingStatusResponse? {
        val message = client.transmit(GetWorkingStatusMessage(forceFetch))
        val body = message.body as WorkingStatusResponse?
        val nextFetch = System.currentTimeMillis() + getResponseMaxAge(message) * 1000
        val isWorking = body?.status == Status.WORKING
        Logger2.debug(TAG, "Next interval is after $nextFetch $isWorking ${body?.processing}")

        return when (message.statusCode) {
            // An OK response whose body or status is null yields null, so the caller keeps its cached value.
            HttpStatusCode.OK -> body?.takeIf { Objects.nonNull(it.status) }?.let {
                WorkingStatusResponse(it.status, it.processing, nextFetch)
            }
            // Not modified keeps the cached status and processing flag but extends the expiration.
            HttpStatusCode.NotModified -> WorkingStatusResponse(cached.status, cached.processing, nextFetch)
            else -> null
        }
    }

    private val pattern = Pattern.compile(MAX_AGE_HEADER_REGEX, Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)

    // Reads max-age (in seconds) from the cache-control headers, 0 when absent.
    internal open fun getResponseMaxAge(response: HubServiceResponse): Long {
        // All cache-control values are joined, so the first max-age found in any of them wins.
        val headers =  (response.headers as Set<Pair<String, Set<String>>>)
            .filter { it.first.equals(CACHE_CONTROL_RESPONSE_HEADER_KEY, ignoreCase = true) }
            .map { it.second }.joinToString(", ")
        pattern.matcher(headers).apply {
            if (find() && groupCount() > 0) {
                group(1)?.let { return it.toLong() }
            }
        }
        return 0
    }

    open fun getWorkingStatus(forceFetch: Boolean = false): WorkingStatusResponse {
        Logger2.info(TAG, "Get Working Status with [$forceFetch]")
        // With no cache, or an empty one, an UNKNOWN status with expiration 0 is used, which is
        // never valid and so forces a fetch.
        val cached = cache?.get() ?: WorkingStatusResponse(Status.UNKNOWN)
        if (forceFetch || !cached.isValid()) {
            fetchWorkingStatus(forceFetch, cached)?.let {
                if (it.status != Status.UNKNOWN) {
                    cache?.persist(it)
                    return it
                }
            }
        }
        return cached
    }

    companion object {
        private const val MAX_AGE_HEADER_REGEX = "max-age=(\\d+)"
        private const val CACHE_CONTROL_RESPONSE_HEADER_KEY = "cache-control"
        const val SERVICE_ID = "working_status_service"
    }
}

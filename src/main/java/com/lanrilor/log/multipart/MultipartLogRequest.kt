/*
 * Sends multipart log uploads as JSON HTTP POST requests with an optional shared timeout, and
 * keeps the server's error details when a request is rejected. On a 401 or 403 response the
 * handlers first read and parse the body into lastErrorDetails, then pass control to the parent
 * handler. Callers can inspect lastErrorDetails after the request finishes. Subclasses can replace
 * the log tag and reuse the single Gson instance for their own JSON work.
 */
package com.lanrilor.log.multipart

import app.util.Logger2
import com.lanrilor.net.HttpPostMessage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.net.HttpURLConnection

/**
 * A base abstract class for multipart log requests.
 * @param userAgent The User-Agent header value.
 * @param timeout Timeout to be used both for connection establishing
 *        and response waiting. If passed <=0 value then default timeouts are used.
 */
abstract class MultipartLogRequest(userAgent: String?, private val timeout: Int) :
    HttpPostMessage(userAgent) {
    private val requestTag = "Multi-Part-Log-Request"
    private val gson = Gson()
    /**
     * Overwritten on each 401 or 403 response, with null when the body is absent or unparsable;
     * nothing in this class clears it otherwise.
     */
    var lastErrorDetails: MultipartLogHandler.LogRequestErrorDetails? = null

    /**
     * A timeout of 0 or less falls back to the parent's value, so 15000 gives 15000 while -1 gives
     * the default; the same rule applies to the socket timeout below.
     */
    override fun getConnectionTimeout(): Int {
        return if (timeout > 0) timeout else super.getConnectionTimeout()
    }

    override fun getContentType(): String? {
        return "application/json"
    }

    override fun getSoTimeout(): Int {
        return if (timeout > 0) timeout else super.getSoTimeout()
    }

    override fun handleForbiddenResponse(httpURLConnection: HttpURLConnection?) {
        Logger2.log(getLogTag(), "Multipart log request forbidden error!")
        // The details are captured before the parent handler runs.
        lastErrorDetails = parseErrorDetails(httpURLConnection)
        super.handleForbiddenResponse(httpURLConnection)
    }

    override fun handleUnauthorizedResponse(httpURLConnection: HttpURLConnection?) {
        Logger2.log(getLogTag(), "Multipart log request unauthorised error!")
        lastErrorDetails = parseErrorDetails(httpURLConnection)
        super.handleUnauthorizedResponse(httpURLConnection)
    }

    open fun getLogTag(): String = requestTag

    protected fun getGson(): Gson = gson

    /**
     * Returns null when there is no body, when the body is not valid JSON, or when Gson yields
     * null, as it does for an empty body; the type check filters that null out.
     */
    fun parseErrorDetails(httpURLConnection: HttpURLConnection?): MultipartLogHandler.LogRequestErrorDetails? {
        val bodyResponse = getServerResponseAsString(httpURLConnection)
        if ( bodyResponse != null) {
            Logger2.log(getLogTag(), "Multipart log request error response=$bodyResponse")
            try {
                val errorDetails = gson.fromJson(
                    bodyResponse,
                    MultipartLogHandler.LogRequestErrorDetails::class.java
                )
                if (errorDetails is MultipartLogHandler.LogRequestErrorDetails) {
                    return errorDetails
                }
            } catch (e: JsonSyntaxException) {
                // Syntax errors are logged and swallowed, so the caller only ever sees null.
                Logger2.log(getLogTag(), "Failed to parse multipart log unauthorized error" + e.message)
            }
        }
        return null
    }
}

/*
 * Stores key values in memory and, when a top-level keypath is read, sends an HTTP request
 * described by its sibling keys. A caller sets url, method and optionally timeout, header.{name}
 * and body under a keypath, then gets that keypath. The status code and response headers are
 * written back into the same map under response.*, so later gets of deeper keys read them, and the
 * response body becomes the result. Deeper keys with no stored value leave the result unmodified,
 * and request failures become error 900702.
 */
package com.ws1.xsw.settings.providers

import android.net.TrafficStats
import com.ws1.xsw.settings.Value
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LoggerKt.log
import java.net.HttpURLConnection
import java.net.URL

open class HttpProvider : UnmodifiedProvider() {

    private val values = HashMap<String, Value>()

    override fun exists(context: Context?) {
        context ?: return
        context.result = Value.createWithBool(values.containsKey(context.keypath))
    }

    override fun get(context: Context?) {
        context ?: return

        // Only a keypath one segment below the base schema triggers a request; deeper paths are
        // plain stored values.
        if (isTopLevelKeypath(context)) {
            val keys = HttpKeys(context.keypath)
            // Without both url and method nothing is sent; the timeout, headers and body are
            // optional.
            if (!values.containsKey(keys.urlKey) || !values.containsKey(keys.methodKey)) {
                context.setError(900702, "com.ws1.xsw.settings.http.Http", "${keys.urlKey} and/or ${keys.methodKey} not set prior to request")
            } else {
                performRequest(context, keys)
            }
        } else {
            if (values.containsKey(context.keypath)) {
                context.result = values[context.keypath]
            } else {
                context.setUnmodifiedResult()
            }
        }
    }

    override fun remove(context: Context?) {
        context ?: return
        context.result = Value.createWithBool(values.remove(context.keypath) != null)
    }

    override fun set(context: Context?) {
        context ?: return
        // Storing never triggers a request, even for url or method keys; only a later get on the
        // parent keypath does.
        values[context.keypath] = context.result
        context.setUnmodifiedResult()
    }

    private fun performRequest(context: Context, keys: HttpKeys) {
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(values[keys.urlKey]!!.string)
            with(url.openConnection() as HttpURLConnection) {
                urlConnection = this
                // Tags this thread's socket traffic for TrafficStats with the thread id cut down
                // to an Int.
                TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                requestMethod = values[keys.methodKey]!!.string
                // One value in milliseconds, defaulting to 10000, applies to both connecting and
                // reading.
                val timeout = values[keys.timeoutKey]?.int ?: 10000
                connectTimeout = timeout
                readTimeout = timeout

                // Request headers are stored under `{keypath}.header.{name}`
                val lookupKey = "${keys.headerKey}."
                // For keypath api, a stored api.header.Accept becomes the request header Accept.
                values.filterKeys { key -> key.startsWith(lookupKey) }.forEach {
                    setRequestProperty(it.key.substring(lookupKey.length), it.value.string)
                }

                values[keys.bodyKey]?.let {
                    // doOutput must be set before outputStream is used; the body is sent as the
                    // default-charset bytes of its string.
                    doOutput = true
                    outputStream.write(it.string.toByteArray())
                }

                // Reading responseCode completes the request, so headers and body must be written
                // before this line.
                values[keys.statusCodeKey] = Value.createWithInt(responseCode)
                // Response headers are stored under `{keypath}.response.header.{name}`
                headerFields.forEach {
                    // Only the first value of a repeated response header is kept.
                    values["${keys.responseHeaderKey}.${it.key}"] = Value.createWithString(it.value[0])
                }

                // For error statuses HttpURLConnection throws here, so the catch reports an error
                // even though statusCode and response headers are already stored.
                val bodyData = inputStream.readBytes()
                context.result = Value.createWithString(String(bodyData))
            }
        } catch (e: Exception) {
            log(LoggerLevel.error, "HttpProvider.get() failed. ${e.stackTraceToString()}")
            context.setError(900702, "com.ws1.xsw.settings.http.Internal", "HttpProvider.get() failed. ${e.stackTraceToString()}")
        } finally {
            // Runs on success and failure; stays null if the URL could not be built or opened.
            urlConnection?.disconnect()
        }
    }

    private fun isTopLevelKeypath(context: Context): Boolean {
        val keypath = context.keypath
        val schema = context.baseSchema
        // With schema settings, settings.api leaves api and counts as top level, while
        // settings.api.url leaves api.url and does not.
        val result = keypath.removePrefix("$schema.")
        return !result.contains('.')
    }

    /**
     * Derives every sibling key from one keypath, e.g. api gives api.url and
     * api.response.statusCode.
     */
    private class HttpKeys(keyPath: String) {
        val timeoutKey = "$keyPath.timeout"
        val methodKey = "$keyPath.method"
        val urlKey = "$keyPath.url"
        val headerKey = "$keyPath.header"
        val bodyKey = "$keyPath.body"

        val statusCodeKey = "$keyPath.response.statusCode"
        val responseHeaderKey = "$keyPath.response.header"
    }
}

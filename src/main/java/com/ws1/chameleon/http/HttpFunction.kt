/*
 * Runs one HTTPS request described by a JSON string in the first argument and returns the result
 * as a pointer to an HttpResponse. The invoke method reads the url, method, pin settings, headers
 * and body. It then opens an HttpsURLConnection whose sockets come from SecureTlsSocketFactory,
 * adding PublicKeyPinningTrustManager and the pinning hostname verifier only when pins are given.
 * It writes the body, reads the response (or the error body for a status of 400 and up), collects
 * the headers and fills the response. Bad input returns error code 1, and failures during the
 * exchange return code 2.
 */
package com.ws1.chameleon.http

import android.annotation.SuppressLint
import android.content.Context
import com.ws1.chameleon.function.Function
import com.ws1.chameleon.function.FunctionArg
import com.ws1.chameleon.function.FunctionOutput
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLSession
import org.json.JSONArray
import org.json.JSONObject

/**
 * Provides access to HTTP functionality.
 */
internal class HttpFunction(val context: Context) : Function {

    val log = Logger.getLogger("HttpFunction")

    /**
     * Make an HTTP request.
     */
    override fun invoke(args: Array<FunctionArg>?): FunctionOutput {
        if (args == null) {
            return FunctionOutput.asError(1, "args required")
        }

        if (args.isEmpty()) {
            return FunctionOutput.asError(1, "http request required")
        }

        // The first argument's data must be a String of JSON. The cast and the parse run outside
        // the try, so a wrong type or bad JSON throws out of invoke instead of returning an error
        // output.
        val requestStr = args[0].data as String
        val request = JSONObject(requestStr)

        if (!request.has("url")) {
            return FunctionOutput.asError(1, "url required")
        }

        // parse the request

        val urlStr = request.get("url") as String
        // A "method" value that is present but not a string yields null here.
        val method = if (request.has("method")) {
            request.get("method") as? String
        } else {
            "GET"
        }

        // This is the index into the server's certificate chain whose key is pinned. 0 is the
        // server's own certificate, and larger values pin a key further up the chain.
        val pinnedPublicKeyIndex = if (request.has("pinned_public_key_index")) {
            request.get("pinned_public_key_index") as Int
        } else {
            0
        }
        // A missing or non-array value gives an empty array, which turns pinning off below. Each
        // element must be a string or the cast throws.
        val pinnedPublicKeys = if (request.has("pinned_public_keys")) {
            (request.get("pinned_public_keys") as? JSONArray)?.let { array ->
                val list = mutableListOf<String>()
                for (index in 0 until array.length()) {
                    list.add(array[index] as String)
                }
                list.toTypedArray()
            } ?: arrayOf()
        } else {
            arrayOf()
        }
        // Each entry is one "Name: value" string, split further down.
        val headers = if (request.has("headers")) {
            (request.get("headers") as? JSONArray)?.let { array ->
                val list = mutableListOf<String>()
                for (index in 0 until array.length()) {
                    list.add(array[index] as String)
                }
                list.toTypedArray()
            } ?: arrayOf()
        } else {
            arrayOf()
        }
        // A second argument's data takes precedence over the JSON "body". It is sent only when it
        // is a String, ByteArray or InputStream; any other type sends no body.
        val body = if (args.size > 1) {
            args[1].data
        } else if (request.has("body")) {
            request.get("body") as? String
        } else {
            null
        }

        // construct a client and make the request

        val response = HttpResponse()

        // A non-HTTPS URL fails this cast and returns error 1 before any connection is made.
        val connection = URL(urlStr).openConnection() as? HttpsURLConnection
            ?: return FunctionOutput.asError(1, "https url required")

        // With no pins the factory gets null and falls back to the platform's default trust
        // managers.
        val trustManager = if (pinnedPublicKeys.isNotEmpty()) {
            PublicKeyPinningTrustManager(pinnedPublicKeys, pinnedPublicKeyIndex)
        } else {
            null
        }

        connection.sslSocketFactory = SecureTlsSocketFactory(trustManager)
        if (pinnedPublicKeys.isNotEmpty()) {
            connection.hostnameVerifier = SSLPinningHostnameVerifier
        }

        connection.doInput = true

        // Output is enabled for every method except GET, compared case-insensitively.
        if (!method.equals("GET", true)) {
            connection.doOutput = true
        }

        connection.requestMethod = method
        // Read and connect timeouts are both 15 seconds.
        connection.readTimeout = 15000
        connection.connectTimeout = 15000

        // This splits at the first colon plus any following whitespace with a limit of 2, so
        // "Accept: text/html" gives "Accept" and "text/html", and later colons stay in the value.
        // Strings with no colon are skipped.
        val headerSplit = Pattern.compile(":\\s*")
        for (header in headers) {
            val kvPair = header.split(headerSplit, 2)

            if (kvPair.size > 1) {
                connection.setRequestProperty(kvPair[0], kvPair[1])
            }
        }

        try {
            when (body) {
                is String -> {
                    // Content-Length is set from the byte count before writing, using the UTF-8
                    // encoding that toByteArray applies.
                    val bytes = body.toByteArray()
                    connection.setRequestProperty("Content-Length", "${bytes.size}")
                    connection.outputStream.write(bytes)
                    connection.outputStream.close()
                }
                is ByteArray -> {
                    connection.setRequestProperty("Content-Length", "${body.size}")
                    connection.outputStream.write(body)
                    connection.outputStream.close()
                }
                is InputStream -> {
                    // The whole stream is read into memory so its length is known. The stream
                    // itself is not closed here.
                    val bytes = body.readBytes()
                    connection.setRequestProperty("Content-Length", "${bytes.size}")
                    connection.outputStream.write(bytes)
                    connection.outputStream.close()
                }
            }
            connection.connect()

            // The body is copied in 1024-byte chunks until read returns -1.
            val data = ByteArrayOutputStream()
            val readBuffer = ByteArray(1024)

            try {
                var bufferLength = connection.inputStream.read(readBuffer)
                while (bufferLength != -1) {
                    data.write(readBuffer, 0, bufferLength)
                    bufferLength = connection.inputStream.read(readBuffer)
                }
                connection.inputStream.close()
            } catch (ioe: IOException) {
                log.log(Level.WARNING, "I/O exception making http request", ioe)
                // An error status is answered with its error body, if it has one; a read that
                // fails under any other status is an error.
                if (connection.responseCode < 400) throw ioe
                // Any partially read bytes are dropped before the error body is copied. When there
                // is no error stream, the content stays empty.
                data.reset()
                connection.errorStream?.use { data.write(it.readBytes()) }
            }

            val headersMap = mutableMapOf<String, String>()

            for (entry in connection.headerFields) {
                // The status line has a null key and is skipped. For a repeated header each value
                // overwrites the last, so only the final one is kept.
                if (entry.key == null) {
                    continue
                }

                for (value in entry.value) {
                    headersMap[entry.key] = value
                }
            }

            response.content = data.toByteArray()
            // The lookup is case-sensitive, so only the exact key "Content-Type" is found.
            response.contentType = headersMap["Content-Type"] ?: "application/octet"
            response.status = connection.responseCode
            response.headers = headersMap

            connection.disconnect()
        } catch (sslPinningException: SSLHandshakeException) {
            // Handshake failures, including a pin mismatch thrown by the trust manager, return
            // code 2 with the exception message.
            return FunctionOutput.asError(2, "I/O exception SSL pinning failed ${sslPinningException.message}")
        } catch (ioe: IOException) {
            log.log(Level.WARNING, "IO exception making http call", ioe)

            return FunctionOutput.asError(2, "I/O exception making http call ${ioe.message}")
        } catch (e: Exception) {
            log.log(Level.SEVERE, "Exception making http request", e)

            return FunctionOutput.asError(2, "Unknown exception making http call ${e.message}")
        } finally {
            connection.disconnect()
        }

        return FunctionOutput.asPointer(response)
    }

    /**
     * It is installed only when pins are given and defers to the default hostname verifier, so
     * pinning adds a key check on top of normal hostname matching.
     */
    private object SSLPinningHostnameVerifier : HostnameVerifier {
        val log = Logger.getLogger("HttpFunction")

        @SuppressLint("BadHostnameVerifier")
        override fun verify(hostname: String?, session: SSLSession?): Boolean {
            // The pinning trust manager checks the certificates;
            // the hostname is checked by the default verifier.

            log.info("using SSL pinning verifier for hostname $hostname")

            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}

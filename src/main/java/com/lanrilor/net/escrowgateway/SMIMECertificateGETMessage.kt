/*
 * Describes an HTTP GET whose server address is parsed from the constructor URL and which sends a
 * version header and the caller's correlation id, keeping any non-null response body in
 * responseData.
 */
package com.lanrilor.net.escrowgateway

import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import org.koin.core.component.KoinComponent

class SMIMECertificateGETMessage(private val url: String, private val correlationId: String) :
    HttpGetMessage(""), KoinComponent {

    /**
     * Assigned only inside onResponse when the body is non-null, so reading it before such a
     * response arrives throws UninitializedPropertyAccessException.
     */
    lateinit var responseData: ByteArray

    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(url, false)
    }

    override fun onResponse(userData: ByteArray?) {
        userData?.let {
            responseData = it
        }
    }

    override fun getCustomHttpHeaders(): Map<String, String>? {
        return mapOf(
            "version" to "1",
            "x-correlation-id" to correlationId,
        )
    }
}

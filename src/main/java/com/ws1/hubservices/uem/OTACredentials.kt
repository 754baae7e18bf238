/*
 * Supplies token credentials by fetching an OTA token from the enrollment server each time token
 * is read.
 */
package com.ws1.hubservices.uem

import com.ws1.hubservices.model.Credentials

class OTACredentials(private val enrollmentInfo: EnrollmentInfo) : Credentials.TokenCredentials() {

    override val token: ByteArray?
        get() {
            // An empty server URL, a missing response or a missing token all give null.
            if (enrollmentInfo.serverURL.isNotEmpty()) {
                val request = OTARequestMessage(enrollmentInfo)
                request.send()
                val response = request.response
                if (response != null) {
                    // The token may still be missing when the JSON response lacked it
                    val responseToken: String? = response.token
                    if (responseToken != null) {
                        // The bytes are the UTF-8 encoding of the token string.
                        return responseToken.toByteArray()
                    }
                }
            }
            return null
        }
}

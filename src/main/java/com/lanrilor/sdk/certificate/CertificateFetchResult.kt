package com.lanrilor.sdk.certificate

import certificate.PendingRetryDataModel
import org.json.JSONObject

/**
 * This will hold the result data of the fetch certificate request
 *
 * status :   Status enum representing the state of the certificate .
 * json :     This json will hold data for the certificate creation, if any
 * code :     Status code of the request.
 */

data class CertificateFetchResult(val status: Status, val json: JSONObject? = null,
                                  val code: Int, val uri: PendingRetryDataModel? = null,
                                  val certificate: CertificateSource? = null){

    /**
     * The empty companion lets extension functions be called on the type name.
     */
    companion object {}



    /**
     * Status enum to represent the current state of the certificate.
     */
    enum class Status {
        /**
         * As a data class, equality compares every field, and JSONObject compares by identity.
         */
        SUCCESS,
        FAILURE,
        PENDING
    }



}

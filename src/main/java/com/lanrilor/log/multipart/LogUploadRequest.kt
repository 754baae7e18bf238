/*
 * Sends one chunk of a log transaction to the server as raw bytes with PUT. The path names the
 * device id, the transaction UUID and the chunk sequence number. The server's JSON reply,
 * requested through the Accept header, is parsed on a 200 or 201 status into LogUploadResponse and
 * read back through getResponse.
 */
package com.lanrilor.log.multipart

import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import app.di2.KoinSetup
import app.util.Logger2

/**
 * Request to upload a chunk of logs
 */
open class LogUploadRequest(
    userAgent: String?,
    private val mDeviceId: String,
    private val mTransactionUuid: String,
    private val mChunkSequenceNumber: Int,
    private val mChunkBytes: ByteArray,
    mTimeout: Int
) : MultipartLogRequest(userAgent, mTimeout) {

    override fun getRequestMethod(): String {
        return "PUT"
    }

    override fun getContentType(): String {
        return "application/octet-stream"
    }

    /**
     * Asks for a JSON reply, which onResponse parses into LogUploadResponse.
     */
    override fun getCustomHttpHeaders(): Map<String, String> {
        return mapOf("Accept" to "application/json")
    }

    override fun getPostData(): ByteArray {
        // The constructor's array is sent as given, with no encoding or framing added here.
        return mChunkBytes
    }

    override fun getServerAddress(): ServerUrl {
        val sdkDataModel: SDKDataModel = KoinSetup.resolve(SDKDataModel::class.java) as SDKDataModel
        val serverAddress = ServerUrl.parse(sdkDataModel.getServerUrl(), false)
        // For device d1, transaction t1 and sequence 2, the path is
        // /devicesgateway/devices/d1/log-transaction/t1/chunk/2; the %d slot takes the Int
        // sequence number.
        val path = String.format(
            PATH_FORMAT,
            mDeviceId, mTransactionUuid, mChunkSequenceNumber
        )
        serverAddress.setPath(path)
        return serverAddress
    }

    override fun getLogTag(): String {
        return TAG
    }

    /**
     * Null until a 200 or 201 reply with a non-empty body parses; a parse failure leaves it
     * unchanged.
     */
    private var response: LogUploadResponse? = null

    override fun onResponse(responseBytes: ByteArray?) {
        if (responseStatusCode == 200 || responseStatusCode == 201) {
            // Success response from log upload API.
            Logger2.info(TAG, "Received success response from log upload!")
            if (responseBytes != null && responseBytes.isNotEmpty()) {
                val responseStr = String(responseBytes)
                parseResponse(responseStr)
            }
        }
    }

    private fun parseResponse(responseStr: String) {
        Logger2.debug(TAG, "Log upload response parsing $responseStr")
        try {
            response = getGson().fromJson(responseStr, LogUploadResponse::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.error(TAG, "Failed to parse log upload response", e)
        }
    }

    fun getResponse(): LogUploadResponse? {
        return response
    }

    /**
     * uploadSuccess is read from the upload_success key, independent of the HTTP status check in
     * onResponse.
     */
    data class LogUploadResponse(
        @SerializedName("chunk_sequence_number") var chunkSequenceNumber: Int,
        @SerializedName("transaction_uuid") var transactionUuid: String,
        @SerializedName("upload_success") var uploadSuccess: Boolean
    )

    companion object {
        private const val TAG = "LogUpload"
        private const val PATH_FORMAT = "/devicesgateway/devices/%s/log-transaction/%s/chunk/%d"
    }
}

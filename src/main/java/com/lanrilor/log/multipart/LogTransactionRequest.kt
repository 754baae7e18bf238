/*
 * Opens a log transaction on the server; the JSON body carries the total blob size and file
 * extension. A 200 or 201 reply is parsed with Gson into LogTransactionResponse, which exposes the
 * transaction UUID and maximum chunk size through getResponse. The request method and content type
 * come from MultipartLogRequest, unlike the merge and chunk requests, which set their own. Every
 * non-OK reply has its error details parsed into lastErrorDetails before the base class handling
 * runs.
 */
package com.lanrilor.log.multipart

import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import app.di2.KoinSetup
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger2
import java.net.HttpURLConnection

/**
 * Request to start a transaction
 */
open class LogTransactionRequest(
    userAgent: String?,
    private val mDeviceId: String,
    private val mTotalBlobSize: Long,
    private val mFileExtension: String,
    mTimeout: Int
) : MultipartLogRequest(userAgent, mTimeout) {

    /**
     * Field names map to the server's snake_case keys through SerializedName;
     * maxAllowedChunkSizeInKb is in kilobytes, as its key states.
     */
    data class LogTransactionResponse(
        @SerializedName("max_allowed_chunk_size_in_kb") var maxAllowedChunkSizeInKb: Int,
        @SerializedName("transaction_uuid") var transactionUuid: String
    )

    /**
     * Stays null until a success reply with a non-empty body parses cleanly.
     */
    private var response: LogTransactionResponse? = null

    override fun getPostData(): ByteArray {
        try {
            val jsonObj = JSONObject()
            // Example: a 2048-byte blob with extension zip gives total_blob_size 2048 and
            // file_extension zip.
            jsonObj.put("total_blob_size", mTotalBlobSize)
            jsonObj.put("file_extension", mFileExtension)
            val jsonString = jsonObj.toString()
            return jsonString.toByteArray()
        } catch (e: JSONException) {
            Logger2.warn(TAG, "Log transaction request body generation failed!$e")
        } catch (e: OutOfMemoryError) {
            Logger2.warn(TAG, "OOM error, Log transaction request body generation failed$e")
        }
        // Returned only after a caught JSON or out-of-memory error, giving an empty body.
        return ByteArray(0)
    }

    override fun getServerAddress(): ServerUrl {
        val sdkDataModel: SDKDataModel = KoinSetup.resolve(SDKDataModel::class.java) as SDKDataModel
        val serverAddress = ServerUrl.parse(sdkDataModel.getServerUrl(), false)
        val path = String.format(PATH_FORMAT, mDeviceId)
        serverAddress.setPath(path)
        return serverAddress
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun handleNotOKResponse(connection: HttpURLConnection?) {
        Logger2.warn(TAG, "Log transaction error=$responseStatusCode")
        // Unlike the merge request, every non-OK status here has its error details captured, not
        // just 422.
        lastErrorDetails = parseErrorDetails(connection)
        super.handleNotOKResponse(connection)
    }

    override fun onResponse(responseBytes: ByteArray?) {
        // Other statuses leave response untouched, so getResponse keeps whatever value it already
        // had.
        if (responseStatusCode == 200 || responseStatusCode == 201) {
            // Success response from log transaction API.
            Logger2.info(TAG, "Received success response from log transaction!")
            if (responseBytes != null && responseBytes.isNotEmpty()) {
                val responseStr = String(responseBytes)
                parseResponse(responseStr)
            }
        }
    }

    private fun parseResponse(responseStr: String) {
        Logger2.debug(TAG, "Log transaction response parsing $responseStr")
        try {
            // Only JsonSyntaxException is caught; on that error, response keeps its previous
            // value.
            response = getGson().fromJson(responseStr, LogTransactionResponse::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.warn(TAG, "Failed to parse log transaction response $e")
        }
    }

    fun getResponse(): LogTransactionResponse? {
        return response
    }

    companion object {
        private const val TAG = "LogTransaction"
        private const val PATH_FORMAT = "/devicesgateway/devices/%s/log-transaction"
    }
}

/*
 * Builds the request that asks the server to merge a transaction's uploaded log chunks.
 * getPostData turns the constructor values into a JSON body, and getServerAddress appends a
 * device-specific logs path to the server URL from SDKDataModel. handleNotOKResponse records error
 * details for 422 replies before the base class handles the failure.
 */
package com.lanrilor.log.multipart

import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import app.di2.KoinSetup
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger2
import java.net.HttpURLConnection

/**
 * Request to merge all uploaded chunks
 */
open class LogMergeRequest(
    userAgent: String?,
    private val mDeviceId: String,
    private val mTransactionUuid: String,
    private val mFileName: String?,
    private val mAppBundleId: String,
    private val mAppVersion: String,
    private val mLogLevel: String,
    private val mLogSource: String,
    private val mLogType: String,
    private val mTotalChunks: Int,
    mTimeout: Int
) : MultipartLogRequest(userAgent, mTimeout) {

    override fun getRequestMethod(): String {
        return "POST"
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getPostData(): ByteArray {
        try {
            val jsonObj = JSONObject()
            jsonObj.put("transaction_uuid", mTransactionUuid)
            // The filename key is left out entirely when the name is null or empty.
            if (!mFileName.isNullOrEmpty()) {
                jsonObj.put("filename_with_extension", mFileName)
            }
            jsonObj.put("app_bundle_id", mAppBundleId)
            jsonObj.put("app_version", mAppVersion)
            jsonObj.put("log_level", mLogLevel)
            jsonObj.put("log_source", mLogSource)
            jsonObj.put("log_type", mLogType)
            jsonObj.put("total_chunks", mTotalChunks)
            val jsonString = jsonObj.toString()
            // Example body keys: transaction_uuid t1, app fields, log fields and total_chunks 3;
            // toByteArray encodes the string as UTF-8.
            return jsonString.toByteArray()
        } catch (e: JSONException) {
            Logger2.error(TAG, "Log merge request body generation failed!", e)
        } catch (e: OutOfMemoryError) {
            Logger2.error(TAG, "Out of memory error, Log merge request body generation failed", e)
        }
        // Reached only after a caught JSON or out-of-memory error, in which case the base class
        // receives an empty body.
        return ByteArray(0)
    }

    override fun getServerAddress(): ServerUrl {
        val sdkDataModel: SDKDataModel = KoinSetup.resolve(SDKDataModel::class.java) as SDKDataModel
        val serverAddress = ServerUrl.parse(sdkDataModel.getServerUrl(), false)
        // For device id d1 the path is /devicesgateway/devices/d1/logs.
        val path = String.format(PATH_FORMAT, mDeviceId)
        serverAddress.setPath(path)
        return serverAddress
    }

    override fun getLogTag(): String {
        return TAG
    }

    override fun handleNotOKResponse(connection: HttpURLConnection?) {
        Logger2.warn(TAG, "Log merge generic error!" + responseStatusCode)
        // Only 422 replies have their details parsed into lastErrorDetails; other failures are
        // just logged and passed on.
        if (responseStatusCode == 422) {
            Logger2.warn(TAG, "Log merge unprocessable content error!" + responseStatusCode)
            lastErrorDetails = parseErrorDetails(connection)
        }
        super.handleNotOKResponse(connection)
    }

    companion object {
        private const val TAG = "LogMerge"
        private const val PATH_FORMAT = "/devicesgateway/devices/%s/logs"
    }
}

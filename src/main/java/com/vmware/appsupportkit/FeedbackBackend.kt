/*
 * Serializes a feedback model to JSON with Gson and posts it through OkHttp, reporting one
 * AppSupportKitResult to a callback. submitFeedback validates the input first and calls
 * sendFeedback only when the checks pass. sendFeedback sends the request without blocking and
 * turns a network failure, the body's status field or any parse exception into a result type.
 * Validation failures call back at once on the caller's thread, while network outcomes arrive on
 * an OkHttp worker thread.
 */
package com.vmware.appsupportkit

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class FeedbackBackend(feedbackApiKey:String?) {
    private val feedbackEndpoint = "https://feedback-api.example/prod"
    /**
     * Set once at construction. sendFeedback needs it non-null, which submitFeedback ensures by
     * rejecting null or blank keys first.
     */
    private var apiKey:String? = feedbackApiKey
    
    internal fun sendFeedback(feedbackData: String, callback: (AppSupportKitResult) -> Unit) {
        var theFeedbackBackendResult: FeedbackBackendResult
        // A new client is built for each call, so submissions share no connection pool.
        val theOkHttpClient = OkHttpClient()

        val requestBody = feedbackData.toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url(feedbackEndpoint)
            .addHeader("x-api-key", apiKey!!)
            .post(requestBody)
            .build()

        // enqueue returns at once, and OkHttp later calls exactly one of onFailure or onResponse,
        // each of which invokes callback once.
        theOkHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message)
                val theResult = AppSupportKitResult(AppSupportKitResultType.ERROR_AWS_SERVICE_ERROR_OCCURRED)
                theResult.additionalInfo = e.message
                callback(theResult)
            }

            override fun onResponse(call: Call, response: Response) {
                // The HTTP code is not read: a status of "success" gives SUCCESS, and any other or
                // missing status gives ERROR_INVALID_REQUEST_CONFIG with the reason. Any thrown
                // exception, such as a null body or bad JSON, gives the service error type with
                // its message.
                val theFinalResult: AppSupportKitResult = try {
                val theReader = BufferedReader(InputStreamReader(response.body!!.byteStream()))
                val theContent = StringBuilder()
                theReader.forEachLine { theContent.append(it) }

                println(theContent.toString())
                theFeedbackBackendResult = Gson().fromJson(theContent.toString(), FeedbackBackendResult::class.java)
                if(theFeedbackBackendResult.status.equals("success")) {
                    AppSupportKitResult(AppSupportKitResultType.SUCCESS)
                }
                else {
                    val result = AppSupportKitResult(AppSupportKitResultType.ERROR_INVALID_REQUEST_CONFIG)
                    result.additionalInfo = theFeedbackBackendResult.reason
                    result
                }
                } catch (e: Exception) {
                    val result = AppSupportKitResult(AppSupportKitResultType.ERROR_AWS_SERVICE_ERROR_OCCURRED)
                    result.additionalInfo = e.message
                    result
                }
                callback(theFinalResult)
            }
        })
    }
    
    fun submitFeedback(feedbackModel: FeedbackModel, callback: (AppSupportKitResult) -> Unit) {
        val theFeedbackModelSerializedData: String = Gson().toJson(feedbackModel)
        println(theFeedbackModelSerializedData)
        println("Feedback_AWS_URL:: " + feedbackEndpoint)
        // A null or whitespace-only key fails here, before any request is built.
        if (apiKey.isNullOrBlank()) {
            callback(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
        } else {
            // Attachments without a user message are not accepted.
            if (!feedbackModel.attachments.isNullOrEmpty() && feedbackModel.feedbackType.isNullOrBlank()) {
                // For example, two attachments with a blank feedbackType stop here, while no
                // attachments with a blank feedbackType are still sent.
                callback(AppSupportKitResult(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION))
                return
            } else {
                sendFeedback(theFeedbackModelSerializedData, callback)
            }
        }
    }
    
}

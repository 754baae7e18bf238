/*
 * Sends feedback as JSON to a fixed HTTP endpoint and reports the outcome through a callback.
 * submitFeedback checks the key and the attachment rule, serializes the model with Gson and hands
 * the string to post. post enqueues an OkHttp request with the key in an x-api-key header, so its
 * callback runs on an OkHttp background thread. A network failure yields
 * ERROR_AWS_SERVICE_ERROR_OCCURRED carrying the exception message, and any reply is parsed as
 * FeedbackResponse, where only status "success" counts as success.
 */
package app.feedback

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.vmware.appsupportkit.AppSupportKitResultType
import com.vmware.appsupportkit.FeedbackModel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal class FeedbackBackend(private val apiKey: String?) {

    private val url = "https://feedback-api.example/beta"

    /**
     * Precondition: apiKey is non-null, as submitFeedback ensures; apiKey!! throws otherwise.
     */
    fun post(feedbackData: String, callback: (AppSupportKitResult)-> Unit) {

        val client = OkHttpClient()
        val jsonMediaType = "application/json".toMediaType()
        val body = feedbackData.toRequestBody(jsonMediaType)
        val request =  Request.Builder()
            .url(url)
            .header("x-api-key", apiKey!!)
            .post(body)
            .build()


        client.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                println(e.message)
                val result = AppSupportKitResult(AppSupportKitResultType.ERROR_AWS_SERVICE_ERROR_OCCURRED)
                result.data = e.message
                 callback(result)
            }

            override fun onResponse(call: Call, response: Response) {
                val reader = BufferedReader(InputStreamReader(response.body?.byteStream()))
                val stringBuilder = StringBuilder()

                reader.forEachLine{
                    stringBuilder.append(it)
                }
                val responseBody = stringBuilder.toString()
                println(responseBody)
                val gson = Gson()
                // An empty or malformed body gives null here instead of an exception, so it falls
                // into the error branch with null data.
                val responseObj: FeedbackResponse? = try {
                    gson.fromJson<FeedbackResponse>(responseBody,FeedbackResponse::class.java)
                } catch (e: JsonParseException) {
                    null
                }
                // The HTTP status code is not checked, only the body's status field; for example
                // {"status":"error","message":"bad"} gives ERROR_INVALID_REQUEST_CONFIG with data
                // "bad".
                val isSuccess = responseObj?.status == "success"
                if(isSuccess) {
                    callback(AppSupportKitResult(AppSupportKitResultType.SUCCESS))
                } else {
                    val result = AppSupportKitResult(AppSupportKitResultType.ERROR_INVALID_REQUEST_CONFIG)
                    result.data = responseObj?.message
                    callback(result)
                }
            }
        })
    }

     /**
      * Checks run in order: a null or blank key returns ERROR_MISSING_API_KEY before the
      * attachment rule is tested, and either failure calls back at once on the caller's thread
      * without any network request.
      */
     fun submitFeedback(feedbackModel: FeedbackModel, callback: (AppSupportKitResult)-> Unit) {
         println(Gson().toJson(feedbackModel))
         println("Feedback_AWS_URL:: $url")
         if(apiKey.isNullOrBlank()){
            callback(AppSupportKitResult(AppSupportKitResultType.ERROR_MISSING_API_KEY))
                 return
         }
         // if attachments are included then feedback type must be non null
         if(!feedbackModel.attachments.isNullOrEmpty() && feedbackModel.feedbackType.isNullOrBlank()){
             callback(AppSupportKitResult(AppSupportKitResultType.ERROR_INSUFFICIENT_INFORMATION))
             return
         }
        val json = Gson().toJson(feedbackModel)
        post(json, callback)
    }
}

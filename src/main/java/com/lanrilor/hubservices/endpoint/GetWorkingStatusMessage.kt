/*
 * Asks the server whether the current user is working, using a GET that carries the configured
 * access token as a bearer header. The reply is handed to a callback as a WorkingStatusResponse.
 * send() runs the base request, onResponse fills response from the body, and the callback overload
 * then checks the status code.
 */
package com.lanrilor.hubservices.endpoint

import com.lanrilor.hubservices.model.HUBServicesConfig
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2 as Logger
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import java.net.MalformedURLException

internal class GetWorkingStatusMessage(private val configuration: HUBServicesConfig) :
    HttpGetMessage("") {
    var response: WorkingStatusResponse? = null
        private set
    private val gson = Gson()

    @Throws(MalformedURLException::class)
    fun send(callback: (WorkingStatusResponse?, Throwable?) -> Unit) {
        send()
        // A status of 300 or above yields a null result and an error naming the code. Below that,
        // response is passed as it stands, null if the body was empty.
        if (responseStatusCode >= 300) {
            callback(
                null,
                Throwable("Request failed $responseStatusCode")
            )
        } else {
            callback(
                response, null
            )
        }
    }

    override fun getCustomHttpHeaders(): MutableMap<String, String> {
        return mutableMapOf(
            "Content-Type" to "application/vnd.vmware.employeeservices.fetch-working-status-request+json",
            "Accept" to "application/vnd.vmware.employeeservices.fetch-working-status-response+json",
            "Authentication" to "Bearer " + configuration.credentials.accessToken
        )
    }

    override fun getServerAddress(): ServerUrl = ServerUrl.parse(
        "", false
    ).apply { setAppPath("/api/v1/users/current/working-status") }

    override fun onResponse(bytes: ByteArray?) {
        try {
            val jsonString = bytes?.let { String(it, Charsets.UTF_8) }.orEmpty()
            response = gson.fromJson(jsonString, WorkingStatusResponse::class.java)

        } catch (ex: JSONException) {
            Logger.e("GetWorkingStatusMessage", "Json exception while parsing response", ex)
        }
    }

    /**
     * Maps the JSON field is_working to isWorking, so {"is_working": true} gives isWorking = true.
     */
    data class WorkingStatusResponse(
        @SerializedName("is_working")
        val isWorking: Boolean
    )
}

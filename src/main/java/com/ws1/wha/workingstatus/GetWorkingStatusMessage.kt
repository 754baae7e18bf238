/*
 * Builds a GET request for the current user's working status, putting the refreshCache flag in the
 * query, and parses the UTF-8 JSON body into a WorkingStatusResponse. Null, empty or malformed
 * bodies yield null, and a forced fetch sends no ETag.
 */
package com.ws1.wha.workingstatus

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import app.util.Logger2

private const val PATH = "/ws1workflows/api/v1/users/current/working-status?"

private const val TAG = "GetWorkingStatusMsg"

class GetWorkingStatusMessage(private val forceFetch: Boolean, private val gson: Gson = Gson()) : HubServicesRequest {

    /**
     * For example, forceFetch true gives a path ending in refreshCache=true.
     */
    val path: String
        get() = "${PATH}refreshCache=$forceFetch"

    override fun method() = Method.GET

    override fun path() = path

    override fun processResponse(data: ByteArray?): WorkingStatusResponse? {
        return try {
            // An empty body returns null before any parsing.
            if (data == null || data.isEmpty()) return null
            val json = String(data, Charsets.UTF_8)
            gson.fromJson(json, WorkingStatusResponse::class.java)
        } catch (e: JsonSyntaxException) {
            Logger2.warn(TAG, "Invalid json format in the response", e)
            null
        }
    }

    // A forced fetch must bypass the server-side cache, so no ETag is sent.
    override fun setETag(): Boolean {
        if (forceFetch) return false
        return super.setETag()
    }
}

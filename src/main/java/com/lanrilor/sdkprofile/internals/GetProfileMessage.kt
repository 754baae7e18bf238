package com.lanrilor.sdkprofile.internals

import com.google.gson.Gson
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.HttpResult
import com.lanrilor.net.NotFoundResult
import com.lanrilor.net.OkResult
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdkprofile.Profile
import com.ws1.hubservices.model.HttpStatusCode
import app.util.Logger2

/**
 * Asks the device-management console at [serverUrl] for the profiles of a type and component.
 * [groupId] signs the request with the HMAC header. The answer is kept in [result]: the profiles
 * (an [OkResult] with a list of [Profile]), [NotFoundResult], or the bare status otherwise.
 */
class GetProfileMessage(
    private val serverUrl: String,
    private val hmacBuilder: HMACHeader.Builder,
    private val groupId: String,
    private val type: Profile.Type,
    private val component: Profile.Component?
) : HttpGetMessage("") {

    var result: HttpResult? = null
        private set

    override fun getContentType(): String = "application/json"

    override fun getServerAddress(): ServerUrl =
        ServerUrl.parse(serverUrl + ENDPOINT + "?type=" + type.name + (component?.let { "&component=" + it.name } ?: ""), true)

    override fun onResponse(bytes: ByteArray?) {
        Logger2.debug(TAG, "Response code: $responseStatusCode")
        result = when (responseStatusCode) {
            200 -> OkResult(bytes?.let { Gson().fromJson(String(it, Charsets.UTF_8), Array<Profile>::class.java)?.toList() } ?: emptyList<Profile>())
            404 -> NotFoundResult()
            else -> HttpResult(HttpStatusCode.fromCode(responseStatusCode))
        }
    }

    override fun send() {
        hmacBuilder.setGroupId(groupId)
        setHMACHeader(hmacBuilder.build())
        super.send()
    }

    companion object {
        private const val TAG = "GetProfileMessage"
        private const val ENDPOINT = "/deviceservices/sdkprofiles"
    }
}

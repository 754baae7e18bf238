package com.lanrilor.net

import app.util.Logger2
import com.ws1.hubservices.model.HttpStatusCode

/**
 * Sends a message and answers its HTTP status as an [HttpResult] that carries the message's
 * formatted response; null when the message could not be sent.
 */
class MessageRequest(private val message: BaseMessage) {

    fun execute(): HttpResult? {
        try {
            message.send()
        } catch (e: Exception) {
            Logger2.error("MessageRequest", "Unable to send $message", e)
            return null
        }
        val payload: Any? = message.getFormattedResponse<Any?>()
        return when (val code = message.responseStatusCode) {
            200 -> OkResult(payload)
            201 -> CreatedResult(payload)
            404 -> NotFoundResult()
            else -> HttpResult(HttpStatusCode.fromCode(code), payload)
        }
    }
}

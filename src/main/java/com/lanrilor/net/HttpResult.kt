package com.lanrilor.net

import com.ws1.hubservices.model.HttpStatusCode

/**
 * An HTTP answer: its status, and the payload it carried when there is one.
 */
open class HttpResult(val statusCode: HttpStatusCode, open val payload: Any? = null)

package com.lanrilor.core.security.cdd.model

/**
 * The JSON body of the rules endpoint: `{"data": {"rules": {"payload", "payloadVersion"}, "createdAt", "modifiedAt"}}`.
 */
data class ServerResponseModel(val data: Data) {
    data class Data(val rules: Rules, val createdAt: Long, val modifiedAt: Long)

    data class Rules(val payload: String, val payloadVersion: String)
}

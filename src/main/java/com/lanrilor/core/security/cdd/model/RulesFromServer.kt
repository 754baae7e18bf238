package com.lanrilor.core.security.cdd.model

/**
 * The compromise-detection rules payload fetched from the server, handed to the detection engine;
 * [errorCode] is an [com.lanrilor.core.security.cdd.ErrorCode] code.
 */
data class RulesFromServer(
    val payload: String?,
    val payloadVersion: Int,
    val createdAt: Long,
    val modifiedAt: Long,
    val errorCode: Int
)

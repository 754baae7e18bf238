package com.lanrilor.core.security.cdd.model

/**
 * The rules payload and its signature as stored by the previous run, handed to the detection engine.
 */
class RulesFromStorage(
    val payload: ByteArray?,
    val payloadSignature: String?,
    val errorCode: Int
)

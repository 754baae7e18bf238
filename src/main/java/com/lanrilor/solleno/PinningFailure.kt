package com.lanrilor.solleno

/** A certificate pinning failure as SslPinningFailureHandler keeps it: its message, a code and when it happened. */
class PinningFailure @JvmOverloads constructor(private val message: String, val code: Int, val time: Long = System.currentTimeMillis()) {
    fun message(): String = message
}

/*
 * Identifies a failing host by name and port, with id defaulting to 0.
 */
package com.lanrilor.solleno

data class SSLPinningHostRecord constructor(val hostName: String, val port: Int, val id: Long = 0) {
    override fun toString(): String =
        "SSLPinningFailureHostRecord(hostName=" + hostName + ", port=" + port + "" + id + ")"
}

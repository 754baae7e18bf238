/*
 * Holds one failure timestamp in milliseconds, linked to its host record by hostId.
 */
package com.lanrilor.solleno

data class SSLPinningFailureTime constructor(val hostId: Long, val time: Long, val id: Long = 0) {
    override fun toString(): String =
        "SSLPinningFailureTimeRecord(hostId=" + hostId + ", time=" + time + "" + id + ")"
}

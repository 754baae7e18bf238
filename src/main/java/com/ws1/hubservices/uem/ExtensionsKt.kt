/*
 * Signs a message by attaching an HMAC header built from enrollment data, fetching the key bytes
 * afresh on each call.
 */
package com.ws1.hubservices.uem

import com.lanrilor.net.BaseMessage
import com.lanrilor.net.HMACHeader

fun BaseMessage.setHMAC(enrollmentInfo: EnrollmentInfo) {
    val hmacHeader = HMACHeader.Builder().setHeaderKey(enrollmentInfo.getHMAC())
        .setGroupId(enrollmentInfo.packageName)
        .setDeviceUid(enrollmentInfo.uuid)
        .build()
    setHMACHeader(hmacHeader)
}

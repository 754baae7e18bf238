package com.lanrilor.revocationcheck

import android.database.Cursor

/**
 * The outcome of a revocation check of one certificate, as the revocation cache stores it.
 */
data class RevocationCheckResponse(
    val subject: String?,
    val nextUpdate: Long,
    val revocationStatus: Int,
    val nonceVerified: Boolean,
    val responseVerification: Boolean,
    val usagePolicyErrors: CertificateUsagePolicy
) {
    companion object {
        /** Reads a response from a cache row (subject, nextUpdate, revocationStatus, nonceVerified, responseVerification, usagePolicyErrors). */
        fun fromCursor(cursor: Cursor): RevocationCheckResponse = RevocationCheckResponse(
            cursor.getString(cursor.getColumnIndexOrThrow("subject")),
            cursor.getLong(cursor.getColumnIndexOrThrow("nextUpdate")),
            cursor.getInt(cursor.getColumnIndexOrThrow("revocationStatus")),
            cursor.getInt(cursor.getColumnIndexOrThrow("nonceVerified")) == 1,
            cursor.getInt(cursor.getColumnIndexOrThrow("responseVerification")) == 1,
            CertificateUsagePolicy.CertificateUsagePolicyBuilder()
                .addFlag(cursor.getInt(cursor.getColumnIndexOrThrow("usagePolicyErrors"))).build()
        )
    }
}

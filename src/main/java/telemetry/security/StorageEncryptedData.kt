/*
 * Serializable record of storage encryption, with an optional status text.
 */
package telemetry.security

import kotlinx.serialization.Serializable

@Serializable
data class StorageEncryptedData(
    val isStorageEncrypted: Boolean,
    val encryptionStatus: String?
)

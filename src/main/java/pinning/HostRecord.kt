/*
 * Pairs a host with its pin source and version; timestamp is declared in the body, so equals,
 * hashCode and copy ignore it.
 */
package pinning

import com.lanrilor.storage.entity.PinSource
import com.lanrilor.storage.entity.PinVersion

data class HostRecord (
    val host: String,
    val pinSource: PinSource? = PinSource.DS,
    val pinVersion: PinVersion = PinVersion.V1
) {
    var timestamp: Long = 0L
}

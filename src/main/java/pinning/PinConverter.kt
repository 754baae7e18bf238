package pinning

import com.lanrilor.storage.entity.PinSource
import com.lanrilor.storage.entity.PinVersion

/**
 * Stores pin source and version by their numeric values.
 */
class PinConverter {

    fun fromPinSource(source: PinSource?): Int? = source?.value

    fun toPinSource(value: Int?): PinSource? = PinSource.values().firstOrNull { it.value == value }

    fun fromPinVersion(version: PinVersion?): Int? = version?.value

    fun toPinVersion(value: Int?): PinVersion = PinVersion.values().firstOrNull { it.value == value } ?: PinVersion.V1
}

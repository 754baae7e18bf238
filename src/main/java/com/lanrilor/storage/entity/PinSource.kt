package com.lanrilor.storage.entity

/**
 * Source of a pinned certificate
 *
 * @property value numeric value of the source
 */

enum class PinSource(val value: Int) {
    /**
     * The number comes from value, not ordinal, so entries can be reordered without changing it.
     */
    DS(0),
    AUTODISCOVERY(1)
}

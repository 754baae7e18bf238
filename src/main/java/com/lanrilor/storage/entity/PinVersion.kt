package com.lanrilor.storage.entity

/**
 * Pinning version
 * It denotes different version of pinned certificate
 *
 * @property value numeric value of the version
 */

enum class PinVersion(val value: Int) {
    /**
     * Numbering starts at 1, so value is one more than ordinal.
     */
    V1(1),
    V2(2)
}

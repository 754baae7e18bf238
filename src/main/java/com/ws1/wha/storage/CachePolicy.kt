/*
 * Two-value setting, ACTIVE or IGNORE, kept with the storage types.
 */
package com.ws1.wha.storage

enum class CachePolicy {
    ACTIVE, IGNORE
}

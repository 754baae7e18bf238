/*
 * Holds one profile record as an immutable data class, with nested enums for its type and optional
 * component, kept by @Keep through shrinking.
 */
package com.lanrilor.sdkprofile

import androidx.annotation.Keep

@Keep
data class Profile(
    val name: String,
    val uuid: String,
    val uniqueKey: String,
    val version: Int,
    val type: Type,
    val component: Component?,
    val payloads: String,
    val id: Long = 0
) {

    @Keep
    enum class Type {
        MODULAR_SDK_PROFILES
    }

    @Keep
    enum class Component {
        TIME_AWARENESS
    }
}

@file:JvmName("VersionManagerKt")

package com.bradaria.websdk.hub

/**
 * Version code returned when none has been stored yet.
 */
const val DEFAULT_VERSION_CODE = 0

/**
 * Current WebSDK version code.
 */
const val CURRENT_VERSION_CODE = 1

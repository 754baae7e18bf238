/*
 * Three fixed signature states; the empty companion object lets extension functions attach to the
 * type itself.
 */
package com.lanrilor.util

enum class SignatureValidity {
    VALID,
    INVALID,
    NONE;

    companion object
}

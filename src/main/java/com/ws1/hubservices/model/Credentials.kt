/*
 * Models credential kinds as a sealed hierarchy; token credentials expose optional raw token
 * bytes.
 */
package com.ws1.hubservices.model

sealed class Credentials(val type: Type) {
    enum class Type {
        TOKEN,
        VIDM
    }

    abstract class TokenCredentials : Credentials(Type.TOKEN) {
        abstract val token: ByteArray?
    }

    abstract class VidmCredentials : Credentials(Type.VIDM)
}

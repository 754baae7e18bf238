/*
 * Carries OAuth endpoint and client settings between Android components as string extras under
 * fixed keys. The two writers and the two factories use the same eight keys, so a Bundle or Intent
 * written by one side can be read by the matching factory. Uris travel as their string form and
 * are parsed on the way back. A missing Uri extra comes back as a Uri parsed from an empty string
 * rather than null, while the three nullable strings stay null.
 */
package com.bradaria.websdk.appauth.data

import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * The writers and readers below share these keys, so renaming one stops extras written under the
 * old key from being read.
 */
private const val EXTRA_REDIRECT_URI = "extra_redirect_uri"

private const val EXTRA_CLIENT_ID = "extra_client_id"

private const val EXTRA_TOKEN_URI = "extra_token_uri"

private const val EXTRA_AUTH_URI = "extra_auth_uri"

private const val EXTRA_REGISTRATION_URI = "extra_registration_uri"

private const val EXTRA_LOGOUT_URI = "extra_logout_uri"

private const val EXTRA_RESOURCE_LINK = "extra_resource_link"

private const val EXTRA_SCOPE = "extra_scope"

/**
 * Wrapper class to pass OAuth data between activities.
 */
data class OAuthData(

    val redirectUri: Uri,
    var clientId: String?,
    val tokenUri: Uri,
    val authorizationUri: Uri,
    val registrationUri: Uri,
    val logoutUri: Uri,
    val resourceLink: String?,
    val scope: String?
) {

    /**
     * A null clientId, resourceLink or scope is stored as a null entry rather than left out.
     */
    fun addAsExtrasToBundle(bundle: Bundle) {
        bundle.putString(EXTRA_REDIRECT_URI, redirectUri.toString())
        bundle.putString(EXTRA_CLIENT_ID, clientId)
        bundle.putString(EXTRA_TOKEN_URI, tokenUri.toString())
        bundle.putString(EXTRA_AUTH_URI, authorizationUri.toString())
        bundle.putString(EXTRA_REGISTRATION_URI, registrationUri.toString())
        bundle.putString(EXTRA_LOGOUT_URI, logoutUri.toString())
        bundle.putString(EXTRA_RESOURCE_LINK, resourceLink)
        bundle.putString(EXTRA_SCOPE, scope)
    }

    fun addAsExtrasToIntent(intent: Intent) {
        intent.putExtra(EXTRA_REDIRECT_URI, redirectUri.toString())
        intent.putExtra(EXTRA_CLIENT_ID, clientId)
        intent.putExtra(EXTRA_TOKEN_URI, tokenUri.toString())
        intent.putExtra(EXTRA_AUTH_URI, authorizationUri.toString())
        intent.putExtra(EXTRA_REGISTRATION_URI, registrationUri.toString())
        intent.putExtra(EXTRA_LOGOUT_URI, logoutUri.toString())
        intent.putExtra(EXTRA_RESOURCE_LINK, resourceLink)
        intent.putExtra(EXTRA_SCOPE, scope)
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): OAuthData {
            // An absent or null Uri entry falls back to empty text, so the result never holds a
            // null Uri but may hold an empty one.
            return OAuthData(
                Uri.parse(bundle.getString(EXTRA_REDIRECT_URI, "")),
                bundle.getString(EXTRA_CLIENT_ID, null),
                Uri.parse(bundle.getString(EXTRA_TOKEN_URI, "")),
                Uri.parse(bundle.getString(EXTRA_AUTH_URI, "")),
                Uri.parse(bundle.getString(EXTRA_REGISTRATION_URI, "")),
                Uri.parse(bundle.getString(EXTRA_LOGOUT_URI, "")),
                bundle.getString(EXTRA_RESOURCE_LINK),
                bundle.getString(EXTRA_SCOPE),
            )
        }

        @JvmStatic
        fun fromIntent(intent: Intent): OAuthData {
            return OAuthData(
                Uri.parse(intent.getStringExtra(EXTRA_REDIRECT_URI) ?: ""),
                intent.getStringExtra(EXTRA_CLIENT_ID),
                Uri.parse(intent.getStringExtra(EXTRA_TOKEN_URI) ?: ""),
                Uri.parse(intent.getStringExtra(EXTRA_AUTH_URI) ?: ""),
                Uri.parse(intent.getStringExtra(EXTRA_REGISTRATION_URI) ?: ""),
                Uri.parse(intent.getStringExtra(EXTRA_LOGOUT_URI) ?: ""),
                intent.getStringExtra(EXTRA_RESOURCE_LINK),
                intent.getStringExtra(EXTRA_SCOPE),
            )
        }
    }
}

/*
 * Receives the redirect URI that ends a login flow, with its query string intact.
 */
package com.bradaria.websdk.appauth.ui

import android.net.Uri

interface AuthResponseCallback {
    fun onCompletion(responseUri: Uri)
}

package com.ws1.wha.authorize

// Callback to indicate that the sign-in page redirected to a URL that cannot be handled
interface OnInvalidRedirectCallback {
    fun onInvalidRedirectReceived()
}

package com.ws1.wha.authorize

/**
 * Callback for a received activation code
 */
interface OnActivationCodeCallback {

    /**
     * Invoked when the activation code has been received
     *
     * @param code The authorization code
     * */
    fun onActivationCodeReceived(code: String, activationCode: String)
}

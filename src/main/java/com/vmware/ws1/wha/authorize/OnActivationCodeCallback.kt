/*
 * Callback contract delivering a code together with an activation code once received.
 */
package com.vmware.ws1.wha.authorize

interface OnActivationCodeCallback {

    fun onActivationCodeReceived(code: String, activationCode: String)
}

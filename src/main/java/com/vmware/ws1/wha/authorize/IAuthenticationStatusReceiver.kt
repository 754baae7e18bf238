/*
 * Callback contract reporting the result of authentication: either an error text or a token.
 */
package com.vmware.ws1.wha.authorize

import com.ws1.hubservices.model.HubServiceToken

interface IAuthenticationStatusReceiver {

    fun onError(errorMessage: String)

    fun onSuccess(authToken: HubServiceToken)

}

package com.ws1.wha.authorize

import androidx.annotation.Keep
import com.ws1.hubservices.model.HubServiceToken

// Callbacks to signal authentication success or failure
@Keep
interface IAuthenticationStatusReceiver {

    /**
     * Called once a token has been obtained.
     */
    fun onSuccess(authToken: HubServiceToken)

    /**
     * Failures are reported only as a message string.
     */
    fun onError(errorMessage: String)
}

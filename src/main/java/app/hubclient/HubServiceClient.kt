/*
 * Adapts a message builder to the Client interface: it holds an environment, client info and two
 * token sources, derives a connection state from them, and sends requests with an Authorization
 * header. connect, setTokenProvider and disconnect change the shared fields under this object's
 * lock and then call updateState, which recomputes the state and notifies listeners only on a
 * change. transmit refuses to send until connect has supplied an environment. On a 401 reply it
 * calls refreshAccessToken, which fetches a new token, invalidates the provider and recomputes the
 * state.
 */
package app.hubclient

import android.text.TextUtils

import com.ws1.hubservices.Client
import com.ws1.hubservices.HubServiceResponse
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.ServiceState
import com.ws1.hubservices.model.HttpStatusCode
import com.ws1.hubservices.model.HubServiceToken
import com.ws1.wha.HubServicesTokenProviderHelper

import app.hubclient.info.ClientInfo
import app.hubclient.info.Environment2
import app.hubclient.info.TokenValidator

import app.util.Logger2

class HubServiceClient(private val messageBuilder: HttpMessageBuilder) : Client {

    private var environment: Environment2? = null
    private var tokenProvider: Client.TokenProvider? = null
    private var tokenProviderHelper: HubServicesTokenProviderHelper? = null
    private var clientInfo: ClientInfo? = null
    private var state = Client.State.DISCONNECTED
    /**
     * mutableSetOf keeps insertion order, so listeners are notified in the order they were added,
     * and adding the same lambda twice registers it once.
     */
    private val stateListeners = mutableSetOf<(Client.State) -> Unit>()

    companion object {
        private const val TAG = "DefaultHubServicCt"
    }

    /**
     * The header comes from the request's auth type. Ready pairs the provider token's type with
     * its refresh token. Failed uses the helper's access token when both helper and token exist,
     * otherwise the provider's access token. Idle adds no header.
     */
    private fun applyAuthHeader(authType: ServiceState, message: Message2<*>) {
        val token: HubServiceToken? = tokenProvider?.get()
        val accessToken = tokenProviderHelper?.accessToken
        val adaptedToken =  if (tokenProviderHelper == null || accessToken == null) {
            "${token?.type} ${token?.accessToken}"
        } else {
            "${accessToken.type} ${accessToken.accessToken}"
        }
        when (authType) {
            ServiceState.Ready ->                 message.getRequest().headers.add(
                "Authorization" to "${token?.type} ${token?.refreshToken}")
            ServiceState.Failed ->                 message.getRequest().headers.add("Authorization" to adaptedToken
            )
            ServiceState.Idle -> {
            }
        }
    }

    /**
     * Only environment and client info count here; token sources are judged separately in
     * updateState.
     */
    private fun isConfigured(): Boolean {
        return ((environment != null) && (clientInfo != null))
    }

    override fun getState(): Client.State {
        return state
    }

    override fun getConfig(): ClientInfo? {
        return clientInfo
    }

    override fun addStateListener(listener: (Client.State) -> Unit) {
        stateListeners.add(listener)
    }

    override fun removeStateListener(listener: (Client.State) -> Unit) {
        stateListeners.remove(listener)
    }

    /**
     * Returns the state computed by updateState, so the caller learns at once whether the new
     * settings give CONNECTED or UNAUTHORIZED.
     */
    override fun connect(
        environment: Environment2,
        clientInfo: ClientInfo,
        tokenProviderHelper: HubServicesTokenProviderHelper
    ): Client.State {
        return synchronized(this) {
            synchronized(this) {
                this.environment = environment
                this.clientInfo = clientInfo
                this.tokenProviderHelper = tokenProviderHelper
                updateState()
            }
        }

    }

    override fun setTokenProvider(token: Client.TokenProvider) {
        synchronized(this) {
            synchronized(this) {
                tokenProvider = token
                updateState()
            }
        }
    }

    override fun disconnect() {
        synchronized(this) {
            synchronized(this) {
                environment = null
                tokenProvider = null
                clientInfo = null
                updateState()
            }
        }
    }

    /**
     * Trace: configured, helper token "abc" with isTokenValid true gives CONNECTED. If the helper
     * token is empty and TokenValidator rejects the provider token, the result is UNAUTHORIZED.
     * Otherwise it is CONNECTED. Without environment or client info the result is DISCONNECTED
     * whatever the tokens are.
     */
    private fun updateState(): Client.State {
        Logger2.debug(TAG, "Update State called")
        var newState: Client.State = Client.State.DISCONNECTED
        // A missing helper and a missing token both collapse to the empty string, so the single
        // isEmpty check below covers both.
        val accessToken = tokenProviderHelper?.accessToken?.accessToken ?: ""
        if (isConfigured()) {
            // The !! is reached only after a non-empty token was read through the helper, which
            // means the helper is non-null.
            newState = if (!TextUtils.isEmpty(accessToken) && tokenProviderHelper!!.isTokenValid) {
                Client.State.CONNECTED
            } else if (!TokenValidator.isValid(tokenProvider?.get())) {
                Client.State.UNAUTHORIZED
            } else {
                Client.State.CONNECTED
            }
        }

        // Listeners run only on a transition, and while the caller still holds the lock.
        if (newState !== this.state) {
            Logger2.debug(TAG, "Update State new state $newState")
            this.state = newState
            for (listener in stateListeners) {
                listener.invoke(this.state)
            }
        }
        return this.state
    }

    override fun transmit(request: HubServicesRequest, vararg flags: Client.RequestOption): HubServiceResponse {
        Logger2.debug(TAG, "Transmit called")
        // The environment is read once here, so a concurrent disconnect cannot clear it before
        // the message is prepared below.
        val environment = this.environment
        // A disconnected client answers with an Unknown status carrying the state's error instead
        // of throwing.
        if (this.state === Client.State.DISCONNECTED || environment == null) {
            return HubServiceResponse(HttpStatusCode.Unknown, error = this.state.error)
        }

        // The early auth check runs only when the Authenticated option is absent.
        if (!flags.contains(Client.RequestOption.Authenticated)) {
            val error = findAuthError(request)
            if (error != null) {
                return HubServiceResponse(HttpStatusCode.Unknown, error = error)
            }
        }

        // prepareMessage sits outside the try, so exceptions from it reach the caller instead of
        // becoming a response.
        val message = messageBuilder.prepareMessage<Any>(environment, request)
        try {
            applyAuthHeader(request.authenticationType(), message)
            // Request headers are appended after the Authorization header.
            message.getRequest().headers.addAll(request.headers() as Set<Pair<String, String>>)
            message.send()
            val response = HubServiceResponse(
                message.response?.statusCode() ?: HttpStatusCode.Unknown,
                message.response?.data(),
                message.response?.getHeaders() ?: emptySet(),
                message.response?.error())

            // Passing Unauthenticated skips the 401 handling, so no token refresh happens for that
            // call.
            if (!flags.contains(Client.RequestOption.Unauthenticated)) {
                handleResponseStatus(response)
            }
            return response
        } catch (e: Throwable) {
            Logger2.error(TAG, "Error sending request", e)
            return HubServiceResponse(HttpStatusCode.Unknown, error = e)
        }
    }

    private fun handleResponseStatus(response: HubServiceResponse) {
        when (response.statusCode){
            HttpStatusCode.Unauthorized -> refreshAccessToken()
                else -> { }
        }
    }

    /**
     * An error is returned only when the request needs auth (not Idle), the state is UNAUTHORIZED
     * and the helper has no access token.
     */
    private fun findAuthError(request: HubServicesRequest): Throwable? {
        if ((request.authenticationType() != (ServiceState.Idle)) && (this.state === Client.State.UNAUTHORIZED) && (tokenProviderHelper?.accessToken == null)) {
            return this.state.error
        }
        return null
    }

    /**
     * A new token is fetched only if the helper already holds one. The provider is invalidated in
     * either case, and the state is recomputed last so listeners see the result.
     */
    private fun refreshAccessToken() {
        synchronized(this) {
            if ((tokenProviderHelper != null) && (tokenProviderHelper?.accessToken != null)
            ) {
                tokenProviderHelper?.fetchAccessToken()
            }

            if (tokenProvider != null) {
                tokenProvider!!.invalidate()
            }
            updateState()
        }
    }
}

/*
 * Keeps the hub services Client and rebuilds it from the environment config on start and on each
 * refresh. Registered services get a delegate that reads whichever client is current. Config
 * changes run as coroutines on the IO dispatcher. Each one replaces the client under a lock,
 * connects it and attaches a state listener. An UNAUTHORIZED state leads to authentication with
 * the provider's credentials unless the token helper already holds an access token.
 */
package com.ws1.hubservices

import com.ws1.hubservices.model.Credentials
import app.hubclient.info.EnvironmentConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.util.Logger2
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.get

internal open class HubServicesAdmin(
    private var configProvider: HubServicesConfigSource,
    private var authenticationService: HubService.AuthenticationService
) {
    private val services = ServiceRegistry()
    /**
     * SupervisorJob keeps a failed config change or authentication from cancelling the scope's
     * other coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private var client: Client = DisconnectedClient.INSTANCE
    /**
     * Reads the field at each call, so services registered earlier see the client installed by
     * later config changes.
     */
    private val clientDelegate: () -> Client = { client }
    private var config: EnvironmentConfig = configProvider.config

    private val stateListener: (Client.State) -> Unit = { newState ->
        Logger2.info("HUBServicesAdmin", "client New State $newState")
        when (newState) {
            Client.State.UNAUTHORIZED -> scope.launch {
                // Only authenticate with hubservices if we don't already
                // have a token waiting to be used.
                if (config.tokenProviderHelper().accessToken == null) {
                    authenticate()
                }
            }
            else -> Unit
        }
    }

    init {
        // Runs asynchronously, so the client stays DisconnectedClient.INSTANCE until this
        // coroutine replaces it.
        scope.launch { onConfigChanged(config) }
    }

    internal open fun getService(id: String) = services.getService(id)

    open suspend fun onConfigChanged(environmentConfig: EnvironmentConfig) {
        Logger2.info("HUBServicesAdmin", "initialized with $environmentConfig")

        config = environmentConfig
        initializeClient()

        // The state is checked directly after reconnecting, but only for TOKEN credentials,
        // whereas the listener reacts to UNAUTHORIZED for any credential type.
        if (configProvider.credentials.type == Credentials.Type.TOKEN) {
            when (client.getState()) {
                Client.State.UNAUTHORIZED -> {
                    if (environmentConfig.tokenProviderHelper().accessToken == null) {
                        authenticate()
                    }
                }
                else -> Unit
            }
        }
    }

    open fun refreshConfig() {
        Logger2.info("HUBServicesAdmin", "Refresh Config")
        scope.launch {
            // Reads the config from the provider again inside the coroutine rather than on the
            // caller's thread.
            val config = configProvider.config
            this@HubServicesAdmin.onConfigChanged(config)
        }
    }

    open fun registerService(service: HubService) {
        service.clientDelegate = clientDelegate
        services.register(service, false)
    }

    private suspend fun authenticate() {
        Logger2.info("HUBServicesAdmin", "Authenticate Client")

        // Set before each attempt so the authentication service sends its requests through the
        // current client.
        authenticationService.clientDelegate = clientDelegate
        authenticationService.authenticateClient(configProvider.credentials)
    }

    private fun initializeClient(): Client =
        synchronized(this) {
            client = when {
                // Only this branch detaches the listener from the previous client and disconnects
                // it.
                config.isEnabled().not() -> {
                    client.removeStateListener(stateListener)
                    client.disconnect()
                    DisconnectedClient.INSTANCE
                }
                else -> get(Client::class.java) { parametersOf(config.clientInfo()) }
            }

            // When the config is disabled, connect and listener registration run on
            // DisconnectedClient.INSTANCE.
            client.connect(
                config.environment(),
                config.clientInfo(),
                config.tokenProviderHelper()
            )
            client.addStateListener(stateListener)
            return client
        }

}

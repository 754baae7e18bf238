package app.hubclient.info

import com.ws1.wha.HubServicesTokenProviderHelper

/**
 * What HubServicesAdmin connects its client with; a disabled config disconnects it.
 */
data class EnvironmentConfig(
    private val enabled: Boolean,
    private val environment: Environment2,
    private val clientInfo: ClientInfo,
    private val tokenProviderHelper: HubServicesTokenProviderHelper
) {
    fun isEnabled(): Boolean = enabled
    fun environment(): Environment2 = environment
    fun clientInfo(): ClientInfo = clientInfo
    fun tokenProviderHelper(): HubServicesTokenProviderHelper = tokenProviderHelper
}

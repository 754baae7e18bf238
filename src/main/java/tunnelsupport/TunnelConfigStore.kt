package tunnelsupport

import com.lanrilor.tunnelsdk.TunnelServerConfig

/**
 * Holds the tunnel server configuration TunnelManager starts and reapplies: the one last checked
 * valid by [isValid] (TunnelConfigHandler checks each configuration it gets before it starts the
 * tunnel).
 */
object TunnelConfigStore {
    @Volatile
    private var current: TunnelServerConfig? = null

    @JvmStatic
    fun isValid(config: TunnelServerConfig): Boolean {
        val valid = config.isConfigurationValid
        if (valid) {
            current = config
        }
        return valid
    }

    @JvmStatic
    fun currentConfig(): TunnelServerConfig? = current
}

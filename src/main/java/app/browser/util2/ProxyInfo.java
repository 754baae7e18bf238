/*
 * Reports the in-app proxy state from the configuration manager: whether app tunnelling is on, and
 * a display label chosen by tunnel mode.
 */
package app.browser.util2;

import com.lanrilor.browser.config.ConfigurationManager;

public final class ProxyInfo
{
        public static final ProxyInfo INSTANCE = new ProxyInfo();

        private ProxyInfo()
        {
        }

        public static final String getProxyName()
        {
                if (ConfigurationManager.getInstance().isAppTunnelEnabled())
                {
                        int appTunnelMode = ConfigurationManager.getInstance().getAppTunnelMode();
                        // Mode 1 and mode 4 each have their own label. Every other mode gets the
                        // standard proxy label.
                        if (appTunnelMode != 1)
                        {
                                return appTunnelMode != 4 ? "Standard Proxy" : "VMware Tunnel";
                        }
                        else
                        {
                                return "VMware Tunnel Proxy / MAG";
                        }
                }
                else
                {
                        return "No In-App Proxy";
                }
        }

        public static final boolean isInAppProxyEnabled()
        {
                return ConfigurationManager.getInstance().isAppTunnelEnabled();
        }
}

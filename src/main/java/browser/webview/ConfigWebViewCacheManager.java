/*
 * Caching is switched on or off at each query, using the configuration's current value rather than
 * one fixed at construction.
 */
package browser.webview;

import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultWebViewCacheManager;

public class ConfigWebViewCacheManager extends DefaultWebViewCacheManager {

    private final ConfigurationManager configManager;

    public ConfigWebViewCacheManager(ConfigurationManager configManager) {
        this.configManager = configManager;
    }

    @Override
    protected boolean isCachingEnabled() {
        return configManager.isCachingEnabled();
    }
}

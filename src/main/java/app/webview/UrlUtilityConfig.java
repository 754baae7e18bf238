/*
 * Supplies the web SDK's URL rules from the ConfigurationManager singleton, the ForceHttps setting
 * and StartPageResolver, reading fresh values on every call instead of caching them.
 */
package app.webview;

import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.WebsiteRestrictionMode;
import com.bradaria.websdk.utility.configuration.UrlUtilityConfigurationSource;

import app.browser.settings.BrowserSetting;
import app.browser.util2.StartPageResolver;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class UrlUtilityConfig implements UrlUtilityConfigurationSource {

    private final ConfigurationManager getConfigurationManager() {
        return ConfigurationManager.getInstance();
    }

    @Override
    public List<String> allowedIPAddress() {
        List<String> allowIP;
        // Addresses are returned only while IP browsing is enabled; the configured set is copied
        // into a new list, and the disabled case gives an empty list.
        if (this.getConfigurationManager().isIpBrowsingEnabled()) {
            allowIP = CollectionsKt.toList((Iterable) this.getConfigurationManager().getAllowedIpAddresses());
        } else {
            allowIP = CollectionsKt.emptyList();
        }

        return allowIP;
    }

    @Override
    public boolean forceHttps() {
        return (Boolean) BrowserSetting.ForceHttps.INSTANCE.getValue();
    }

    @Override
    public String homePageUrl() {
        return StartPageResolver.getHomepageUrl();
    }

    @Override
    public List<String> restrictedSites() {
        // A null set and a null result from u.b1 both fall back to CollectionsKt.emptyList().
        List<String> listedSites;
        Set sites = this.getConfigurationManager().getListedSites();
        if (sites != null) {
            listedSites = CollectionsKt.toList((Iterable) sites);
            if (listedSites != null) return listedSites;
        }

        listedSites = CollectionsKt.emptyList();
        return listedSites;
    }

    @Override
    public WebsiteRestrictionMode restrictionMode() {
        // Site URL selection mode maps to ALLOW, and every other configuration state maps to DENY.
        return this.getConfigurationManager().isSiteUrlSelectionMode() ? WebsiteRestrictionMode.ALLOW : WebsiteRestrictionMode.DENY;
    }

}

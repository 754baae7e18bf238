/*
 * Builds the web SDK configuration from the current browser settings and caches it. Both the
 * configuration manager and the finished config are Kotlin lazy values. getSdkConfig therefore
 * reads the settings on its first call only and returns that same object afterwards, even if
 * settings change later.
 */
package app.history2;

import com.lanrilor.browser.AWBrowserConstants;
import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.BrowserSDKConfig;
import com.bradaria.websdk.WebViewDisplayMode;
import com.bradaria.websdk.WebsiteRestrictionMode;

import java.util.List;
import java.util.Set;

import app.browser.settings.BrowserSetting;
import app.browser.util2.StartPageResolver;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class BrowserSdkConfigProvider {

    /**
     * Resolved on first use inside buildSdkConfig, not when the provider is constructed.
     */
    private final Lazy configManagerLazy = LazyKt.lazy((Function0) (() -> {
        return createConfigManager();
    }));
    private final Lazy sdkConfigLazy = LazyKt.lazy((Function0) (() -> {
        return this.buildSdkConfig();
    }));

    private ConfigurationManager getConfigManager() {
        return (ConfigurationManager) this.configManagerLazy.getValue();
    }

    private BrowserSDKConfig buildSdkConfig() {
        String browserVersion = AWBrowserConstants.getAppVersionSuffix();
        // View mode 2 maps to DESKTOP and any other value to MOBILE. Cookies count as accepted
        // only when the stored value is exactly 1.
        WebViewDisplayMode displayMode = this.getConfigManager().getDefaultViewMode() ==2  ? WebViewDisplayMode.DESKTOP : WebViewDisplayMode.MOBILE;
        boolean acceptCookies = this.getConfigManager().getAcceptCookies() == 1;
        boolean allowUnpinnedCerts = this.getConfigManager().isUntrustWebsiteAllowed();
        boolean cachingEnabled = this.getConfigManager().isCachingEnabled();

        boolean disableLongPressOnLinks = this.getConfigManager().isLongPressDisabledOnLinks();
        // A true URL selection mode makes the listed sites an allow list; false makes them a deny
        // list.
        WebsiteRestrictionMode restrictionMode = this.getConfigManager().isSiteUrlSelectionMode() ? WebsiteRestrictionMode.ALLOW : WebsiteRestrictionMode.DENY;
        Set listedSites = this.getConfigManager().getListedSites();
        List allowedUrls;
        // A null listed-site set becomes an empty list; otherwise the set is copied into a new
        // list in its iteration order.
        if (listedSites == null || (allowedUrls = CollectionsKt.toList((Iterable) listedSites)) == null) {
            allowedUrls = CollectionsKt.emptyList();
        }

        List allowIpAddresses = CollectionsKt.toList((Iterable)this.getConfigManager().getAllowedIpAddresses());
        String homepageUrl = StartPageResolver.getHomepageUrl();
        boolean forceHttps = (Boolean)BrowserSetting.ForceHttps.INSTANCE.getValue();
        // Arguments are positional and must follow the BrowserSDKConfig constructor order; the
        // application name, geofencing, app permissions and tunnel bypass list keep their defaults.
        return new BrowserSDKConfig(browserVersion, "", displayMode, acceptCookies, allowUnpinnedCerts, cachingEnabled, false, true, disableLongPressOnLinks, CollectionsKt.emptyList(), restrictionMode, allowedUrls, allowIpAddresses, homepageUrl, forceHttps);
    }

    private static ConfigurationManager createConfigManager() {
        return ConfigurationManager.getInstance();
    }

    public final BrowserSDKConfig getSdkConfig() {
        return (BrowserSDKConfig)this.sdkConfigLazy.getValue();
    }
}

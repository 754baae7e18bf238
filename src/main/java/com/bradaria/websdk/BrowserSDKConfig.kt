package com.bradaria.websdk

/**
 * Class to configure Workspace ONE Browser SDK.
 */
data class BrowserSDKConfig(
    /**
     * Optional: changes would be reflected into Web View’s user agent
     */
    var appNameInUserAgent: String = "",

    /**
     * Mandatory: name of the application which is launching Browser
     */
    var applicationName: String = "",


    var defaultViewMode: WebViewDisplayMode = WebViewDisplayMode.MOBILE,

    /**
     * Optional: SDK will be capable of accepting, loading and storing cookie if you enable this
     */
    var acceptCookies: Boolean = true,

    /**
     * Optional: this setting should be true if you want to accept connection with untrusted sites
     */
    var allowConnectionToUntrustedSites: Boolean = false,

    /**
     * Optional: Enable it if you want to cache elements on the disk, otherwise, it would be saved in various caches
     */
    var enableCaching: Boolean = true,

    /**
     * Optional: If this setting is enabled, Browser would be able to get and store location information
     */
    var enableGeoFencing: Boolean = false,

    /**
     * Optional: This setting should be true if you want Browser to handle location and poc, otherwise it is application
     * who will handle it.
     */
    var handleAppPermissions: Boolean = true,

    /**
     * Optional: default is enabled. If application enters this with false value, it would see(accidental)long-press on links as clicks
     */
    var disableLongPressOnLinks: Boolean = true,

    /**
     * Optional: If any domains added in this then SDK will remove Per-App VPN header for the URLs/domains
     */
    var domainsToBypassTunnel: List<String> = emptyList(),

    /**
     * Optional: Browser restrict web pages based on its URL
     */
    var restrictionMode: WebsiteRestrictionMode = WebsiteRestrictionMode.DENY,

    /**
     * Mandatory: If this setting is set along with restriction mode, Browser block/allow web pages based on its URL
     */
    var restrictedSites: List<String> = emptyList(),

    /**
     * Optional: SDK will add these addresses to per-app vpn header.
     */
    var allowedIPAddress: List<String> = listOf("*"),

    /**
     * URL of homepage. This is default landing URL for browser.
     * If entered URL become unavailable when tapping on Home button then internal HTTP error page will be shown
     */
    var homePageUrl: String? = null,

    /**
     * Optional: By default, this option is disabled. If enabled, Application can force HTTPS domain name so that user cannot go to HTTP link.
     * If user taps HTTP link, then internal error page will be shown that says about HTTPS URL unavailability
     * in restriction mode.
     */
    var forceHttps: Boolean = false
)

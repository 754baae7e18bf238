/*
 * Answers each URL configuration query by reading the matching field of
 * BrowserSDKController.browserSDKConfig at call time. It keeps no copy of its own, so callers
 * always see whatever that config holds at that moment.
 */
package com.bradaria.websdk.utility.configuration

import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.WebsiteRestrictionMode

/**
 * Default implementation of [UrlUtilityConfigurationSource].
 * Reads all URL-relevant values directly from [BrowserSDKController.browserSDKConfig].
 */
internal object SdkUrlUtilityConfiguration : UrlUtilityConfigurationSource {

    /**
     * A null home page URL is turned into an empty string, so this method never returns null and
     * an empty result stands for an unset value.
     */
    override fun homePageUrl(): String = BrowserSDKController.browserSDKConfig.homePageUrl ?: ""

    override fun restrictionMode(): WebsiteRestrictionMode = BrowserSDKController.browserSDKConfig.restrictionMode

    override fun forceHttps(): Boolean = BrowserSDKController.browserSDKConfig.forceHttps

    override fun restrictedSites(): List<String> = BrowserSDKController.browserSDKConfig.restrictedSites

    override fun allowedIPAddress(): List<String> = BrowserSDKController.browserSDKConfig.allowedIPAddress
}

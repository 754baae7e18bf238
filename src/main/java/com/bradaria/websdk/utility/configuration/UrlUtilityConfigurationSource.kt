package com.bradaria.websdk.utility.configuration

import com.bradaria.websdk.WebsiteRestrictionMode

/**
 * Abstraction for URL-related configuration values.
 */
interface UrlUtilityConfigurationSource {

    /** The home-page URL configured for the WebSDK. */
    fun homePageUrl(): String

    /** The website restriction mode. */
    fun restrictionMode(): WebsiteRestrictionMode

    /** Whether HTTPS enforcement is active. */
    fun forceHttps(): Boolean

    /** List of restricted site patterns. */
    fun restrictedSites(): List<String>

    /** List of allowed IP addresses. */
    fun allowedIPAddress(): List<String>
}

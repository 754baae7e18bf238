/*
 * Decides whether a URL is allowed against the configured restricted sites in whitelist or
 * blacklist mode, caching each URL's match result in ListedUrlRegexPatternMap.
 */
package com.bradaria.websdk.utility

import com.bradaria.websdk.domain.ConsoleUrlRegex
import com.bradaria.websdk.domain.UserInputUrl

object BrowserSDKUrlAccessChecker {
    private fun parseSites(sites: List<String>): List<String> {
        return sites.map { it.trim() }.filter { it.isNotEmpty() }
    }

    fun isAllowed(isWhitelisting: Boolean, url: String): Boolean {
        val sitesList: List<String>? =
            BrowserSDKUrlUtility.urlUtilityConfigurationSource.restrictedSites()
        // With no usable sites, whitelisting denies every URL and blacklisting allows it.
        if (sitesList.isNullOrEmpty()) return !isWhitelisting
        val sites = parseSites(sitesList)
        if (sites.isEmpty()) return !isWhitelisting

        val isUrlAvailable =
            if (ListedUrlRegexPatternMap.isEmpty()) null else ListedUrlRegexPatternMap.getPattern(
                url
            )
        // A cached result skips the regex scan: true means allowed under whitelisting and blocked
        // otherwise.
        if (ListedUrlRegexPatternMap.isNotEmpty() && isUrlAvailable != null) {
            return if (isWhitelisting) isUrlAvailable else !isUrlAvailable
        } else {
            // The first matching site caches true; if none match, false is cached and the result
            // comes from the final line.
            sites.forEach { site ->
                if (matchesUserEnteredUrlRegex(
                        UserInputUrl(
                            url
                        ), ConsoleUrlRegex(site)
                    )
                ) {
                    ListedUrlRegexPatternMap.addPattern(url, true)
                    return isWhitelisting
                }
            }
            ListedUrlRegexPatternMap.addPattern(url, false)
        }
        return !isWhitelisting
    }
}

/*
 * Lists built-in search engines, each with its query URL prefix. It can also tell whether a given
 * string is exactly one of those prefixes.
 */
package com.lanrilor.browser.config.searchengine

enum class SearchEngine(val url: String) {
    Google("https://www.google.com/search?q="),
    DuckDuckGo("https://duckduckgo.com/?q="),
    Bing("https://www.bing.com/search?q="),
    Yahoo("https://search.yahoo.com/search?q=");

    companion object {
        fun matchesUrl(url: String) =
            values().filter { it.url.equals(url, ignoreCase = true) }.isNotEmpty()
    }
}

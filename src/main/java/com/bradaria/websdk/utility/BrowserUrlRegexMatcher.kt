@file:JvmName("BrowserUrlRegexMatcher")

package com.bradaria.websdk.utility

import app.util.UrlUtils
import com.bradaria.websdk.domain.ConsoleUrlRegex
import com.bradaria.websdk.domain.UserInputUrl
import com.bradaria.websdk.logging.WebSdkLogger
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

private const val TAG = "BrowserUrlRegexMatcher"

/**
 * Check if user entered Url is matched by the Url regex defined in the Workspace ONE console.
 *
 * Make sure when formatting the urls to be matched via regex, always compare scheme with
 * regex to ensure correctness of results.
 *
 * @return true if matched with the console Url regex.
 */
fun matchesUserEnteredUrlRegex(userInputUrl: UserInputUrl,
                               consoleUrlRegex: ConsoleUrlRegex): Boolean {

  val preppedUrl = userInputUrl.prepareUrl(consoleUrlRegex)
  var regexMatchUrl = schemeCheckInUrls(preppedUrl, consoleUrlRegex.urlPattern)

  if (!consoleUrlRegex.hasUrlPath) {
    regexMatchUrl = prefixWWW(regexMatchUrl)
  }

  // An empty url counts as a match for any pattern.
  if (regexMatchUrl.isEmpty()) {
    return true
  }

  // Remove trailing '/' unless the url pattern ends with '/*'. Since we do this, we
  // don't have to handle the trailing '/' in the final regex put into Pattern.compile.
  if (!consoleUrlRegex.urlPattern.endsWith("/*")) {
    regexMatchUrl = UrlUtils.stripTrailingSlashes(regexMatchUrl)
  }

  val regex = consoleUrlRegex.buildRegex()
  WebSdkLogger.v(TAG,
    String.format(
      "Final regex for '%s' before comparing with user entered url : %s",
      consoleUrlRegex.urlPattern, regex))

  // matches() requires the whole url to fit the regex, not just a substring.
  return Pattern.compile(regex).matcher(regexMatchUrl).matches()
}

private fun prefixWWW(regexMatchUrl: String): String {
  return when {
    regexMatchUrl.startsWith("http://") -> {
      StringBuilder(regexMatchUrl.substring(7)).run {
        if (!this.toString().startsWith("www.")) {
          insert(0, "www.")
        }
        insert(0, "http://")
      }.toString()
    }
    regexMatchUrl.startsWith("https://") -> {
      StringBuilder(regexMatchUrl.substring(8)).run {
        if (!this.toString().startsWith("www.")) {
          insert(0, "www.")
        }
        insert(0, "https://")
      }.toString()
    }
    else -> {
      StringBuilder(regexMatchUrl).run {
        if (!this.toString().startsWith("www.")) {
          insert(0, "www.")
        }
        this
      }.toString()
    }
  }
}

private fun schemeCheckInUrls(url: String, consoleUrl: String): String {
  // An empty pattern means no scheme handling; only the trailing slash is removed.
  if (consoleUrl.isEmpty()) {
    return UrlUtils.stripTrailingSlashes(url)
  }

  if (consoleUrl.startsWith("http://") || consoleUrl.startsWith("https://")) {
    return url
  }

  return try {
    val urlProtocol = URL(url).protocol
    // Drops the protocol plus "://", e.g. "https" is 5 chars, so the first 8 chars go. A url that
    // cannot be parsed is returned unchanged.
    StringBuilder(url).replace(0, urlProtocol.length + 3, "").toString()
  } catch (malformedUrlException: MalformedURLException) {
    WebSdkLogger.e(TAG, "MalformedURLException", malformedUrlException)
    url
  }
}

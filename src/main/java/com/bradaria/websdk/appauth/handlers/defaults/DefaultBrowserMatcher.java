package com.bradaria.websdk.appauth.handlers.defaults;

import net.openid.appauth.browser.BrowserMatcher;

/**
 * Implements the AppAuth BrowserMatcher, which decides which browsers may handle authorization.
 */
public final class DefaultBrowserMatcher implements BrowserMatcher {
}

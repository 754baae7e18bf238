/*
 * Browser matcher that accepts every browser descriptor, so any installed browser may handle
 * authorization.
 */
package com.bradaria.websdk.appauth.handlers.defaults;

import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserMatcher;

public final class DefaultBrowserMatcher implements BrowserMatcher {
    @Override
    public boolean matches(BrowserDescriptor descriptor) {
        return true;
    }
}

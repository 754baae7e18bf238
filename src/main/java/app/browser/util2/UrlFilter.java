/*
 * Decides whether a URL is allowed and exposes a related FeatureRegistry.
 */
package app.browser.util2;

import feature.FeatureRegistry;

public interface UrlFilter {
    boolean isAllowed(String url);

    FeatureRegistry getPolicy();
}

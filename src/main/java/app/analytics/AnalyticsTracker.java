/*
 * Forwards analytics events to an injected event recorder; the constructor has the app settings
 * inject it, and this must happen before trackEvent runs.
 */
package app.analytics;

import app.state.AppState;

import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent;

public final class AnalyticsTracker extends WebAnalyticsBase {
    public AnalyticsTracker() {
        AppState.getInstance().getSettings().inject(this);
    }

    public void trackEvent(WebSdkAnalyticsEvent event) {
        getWebAnalyticsProcessor().process(event);
    }
}

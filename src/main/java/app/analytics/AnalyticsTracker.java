package app.analytics;

import app.state.AppState;

import app.webanalytics.ReportEvent;

public final class AnalyticsTracker extends WebAnalyticsBase {
    public AnalyticsTracker() {
        AppState.getInstance().getSettings().inject(this);
    }

    public void trackEvent(ReportEvent event) {
        getWebAnalyticsProcessor().process(event);
    }
}

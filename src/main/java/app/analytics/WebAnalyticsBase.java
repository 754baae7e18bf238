package app.analytics;

import app.webanalytics.EventRecorder;

import mp.o_2;

public abstract class WebAnalyticsBase {
    public EventRecorder webAnalyticsProcessor;

    public final EventRecorder getWebAnalyticsProcessor() {
        EventRecorder eventRecorder = this.webAnalyticsProcessor;
        if (eventRecorder != null) {
            return eventRecorder;
        }
        o_2.x("webAnalyticsProcessor");
        return null;
    }
}

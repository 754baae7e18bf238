package app.webanalytics;

import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent;
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler;

/**
 * The web analytics processor every WebAnalyticsBase receives: hands each event to the web SDK's
 * analytics handler.
 */
public class EventRecorder {
    public void process(WebSdkAnalyticsEvent event) {
        WebSdkAnalyticsHandler.INSTANCE.reportEvent(event);
    }
}

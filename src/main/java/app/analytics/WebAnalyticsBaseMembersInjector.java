/*
 * Writes the recorder straight into a WebAnalyticsBase field; until this runs, that class's getter
 * throws.
 */
package app.analytics;

import dagger.MembersInjector;

import app.webanalytics.EventRecorder;

public abstract class WebAnalyticsBaseMembersInjector implements MembersInjector<WebAnalyticsBase> {
    public static void injectWebAnalyticsProcessor(WebAnalyticsBase webAnalyticsBase, EventRecorder eventRecorder) {
        webAnalyticsBase.webAnalyticsProcessor = eventRecorder;
    }
}

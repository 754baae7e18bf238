/*
 * Holds the event recorder in a public field that an injector fills, and hands it out only once
 * that field is set.
 */
package app.analytics;

import app.webanalytics.EventRecorder;

import kotlin.jvm.internal.Intrinsics;

public abstract class WebAnalyticsBase {
    public EventRecorder webAnalyticsProcessor;

    public final EventRecorder getWebAnalyticsProcessor() {
        EventRecorder eventRecorder = this.webAnalyticsProcessor;
        if (eventRecorder != null) {
            return eventRecorder;
        }
        // Throws Kotlin's UninitializedPropertyAccessException naming the field, so the return
        // after it is not reached.
        Intrinsics.throwUninitializedPropertyAccessException("webAnalyticsProcessor");
        return null;
    }
}

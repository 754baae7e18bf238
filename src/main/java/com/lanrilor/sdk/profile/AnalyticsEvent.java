package com.lanrilor.sdk.profile;

/**
 * One analytics event of an {@link AnalyticsEventQueue}: its key, value and the time it happened.
 * The field names are the JSON names the queue is read from and written to (Gson).
 */
public class AnalyticsEvent {

    private final String analyticsKey;
    private final String analyticsValue;
    private long date;

    public AnalyticsEvent(String analyticsKey, String analyticsValue) {
        this.analyticsKey = analyticsKey;
        this.analyticsValue = analyticsValue;
        this.date = System.currentTimeMillis();
    }

    public void setDate(long date) {
        this.date = date;
    }
}

/*
 * Converts day and minute counts to milliseconds, with each day counted as 1440 minutes: 2 days
 * gives 172,800,000 ms.
 */
package app.util;

import java.util.Date;

public abstract class TimeUnits {
    public static final Date EPOCH = new Date(0);
    public static final Date FAR_FUTURE = new Date(253402214400000L);

    public static long daysToMillis(long days) {
        return minutesToMillis(1440 * days);
    }

    public static long minutesToMillis(long minutes) {
        return minutes * 60 * 1000;
    }
}

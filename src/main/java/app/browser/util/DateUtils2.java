/*
 * Converts epoch milliseconds to a Date through a Calendar in the default time zone and locale.
 */
package app.browser.util;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils2 {
    public static final DateUtils2 INSTANCE = new DateUtils2();

    private DateUtils2() {
    }

    public static final Date toDate(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return calendar.getTime();
    }
}

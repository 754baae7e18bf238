package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils2 {

    /**
     * Parses with Locale.US so month and day names do not depend on the device locale; unparseable
     * text throws a RuntimeException wrapping the ParseException.
     */
    public static Date parseDate(String date, String format) {
        java.text.DateFormat sdf = new SimpleDateFormat(format, Locale.US);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static String formatDateTime(Date date, String reason) {
        final String formattedDate = DateFormat.getDateInstance(DateFormat.FULL).format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.HOUR is the 12-hour field (0 to 11), so noon prints as "00 … p.m."; values
        // under 10 get a leading zero, e.g. 9:05:07 becomes "09:05:07". Uses the default time
        // zone.
        return String.format("%s, %s:%s:%s %s", formattedDate,
                cal.get(Calendar.HOUR) > 9 ? cal.get(Calendar.HOUR) : "0" + cal.get(Calendar.HOUR),
                cal.get(Calendar.MINUTE) > 9 ? cal.get(Calendar.MINUTE) : "0" + cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND) > 9 ? cal.get(Calendar.SECOND) : "0" + cal.get(Calendar.SECOND),
                cal.get(Calendar.AM_PM) == Calendar.AM ? "a.m." : "p.m.");
    }

    /**
     * Formats in the default time zone and locale; a null timeInMillis throws NullPointerException
     * on unboxing.
     */
    public static String formatMillis(Long timeInMillis, String format) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        return new SimpleDateFormat(format).format(cal.getTime());
    }

    public static String formatGmt(Date date) {
        return formatInZone(date, "GMT", "yyyy-MM-dd HH:mm:ss z");
    }

    /**
     * Only the zone set on the formatter affects the text, because a Date is an instant. An
     * unknown zone ID falls back to GMT.
     */
    private static String formatInZone(Date date, String zone, String formatter) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
        calendar.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat(formatter, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone(zone));
        return sdf.format(calendar.getTime());
    }

    public static String formatUtc(Date dateToFormat) {
        // The zone is fixed to UTC, so the literal 'Z' always matches the offset printed.
        return formatInZone(dateToFormat, "UTC", "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * checks if the difference in time between left and right dates exceeds the limit. If either of the dates is
     * null,
     * it will return false
     *
     * @param leftDate     Date 1
     * @param rightDate    Date 2
     * @param limitInMills the limit to check against
     * @return true if the difference between left and right dates exceeds the limit
     */
    public static boolean exceedsTimeDifference(Date leftDate, Date rightDate, long limitInMills) {
        if (leftDate != null && rightDate != null) {
            // Strictly greater: dates 1000 ms apart with a limit of 1000 return false; order of
            // the dates does not matter.
            if (Math.abs(leftDate.getTime() - rightDate.getTime()) > limitInMills) {
                return true;
            }
        }
        return false;
    }

    /**
     * Date parser which encloses the try/catch for convenience to reduce the unnecessary try/catch code.
     * Note: NEVER call parseDate(...) with null object as this doesn't enclose NullPointerException parsing date
     *
     * @param datetime datetime to be parsed
     * @param format   datetime format
     * @return A Date object with given format if success else null
     */
    public static Date parseDateOrNull(String datetime, String format) {
        // Unlike parseDate, a null datetime, a bad pattern or unparseable text all return null
        // instead of throwing.
        DateFormat df = new SimpleDateFormat(format, Locale.US);
        try {
            return df.parse(datetime);
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Static helpers that read a date from an HTTP response's headers and compare it with another
 * date. getServerDate prefers the aw-date header and falls back to the standard Date header, and
 * both are read through parseDateHeader.
 */
package com.lanrilor.net;

import com.lanrilor.core.LanriLorDate;

import app.util.DateUtils2;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public abstract class HttpDateHeadersKt {
    // 15 minutes, in milliseconds
    public static final long defaultTtlMillis;

    static {
        defaultTtlMillis = TimeUnit.MINUTES.toMillis(15);
    }

    public static final Date getAwDate(HttpURLConnection httpurlconnection) {
        return parseDateHeader(httpurlconnection, "aw-date", "");
    }

    /**
     * Returns null for a missing or empty header without calling the parser; otherwise returns
     * whatever DateUtils2.parseDateOrNull gives for the header text and pattern.
     */
    private static final Date parseDateHeader(HttpURLConnection urlConnection, String field, String dateTimeFormat) {
        String dateTimeHeader = urlConnection.getHeaderField(field);
        if (dateTimeHeader != null && dateTimeHeader.length() != 0) {
            return DateUtils2.parseDateOrNull(dateTimeHeader, dateTimeFormat);
        }
        return null;
    }
    public static final Date getServerDate(HttpURLConnection httpurlconnection) {
        Date serverDate = getAwDate(httpurlconnection);
        // Falls back to the Date header only when aw-date yields null, whether it was absent,
        // empty or unparsable.
        return serverDate == null ? getDateHeader(httpurlconnection) : serverDate;
    }

    public static final Date getDateHeader(HttpURLConnection httpurlconnection) {
        // The pattern matches the RFC 1123 form used by the standard HTTP Date header.
        return parseDateHeader(httpurlconnection, "Date", "EEE, dd MMM yyyy HH:mm:ss z");
    }

    public static final boolean isWithinClockSkew(LanriLorDate awdate, Date serverDate) {
        // Delegates the comparison to DateUtils2.exceedsTimeDifference with the 15-minute
        // threshold.
        return DateUtils2.exceedsTimeDifference(awdate.getDate(), serverDate, defaultTtlMillis);
    }
}

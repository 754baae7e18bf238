package com.lanrilor.net;

import com.lanrilor.core.LanriLorDate;

import util.DateUtils;

import java.net.HttpURLConnection;
import java.util.Date;

import durations.DurationConversions;
import durations.DurationValue;

import kotlin.time.DurationUnit;

public abstract class HttpDateHeadersKt {
    // 15 minutes, in milliseconds
    public static final long defaultTtlMillis;

    static {
        defaultTtlMillis = DurationValue.inWholeMilliseconds(DurationConversions.toDuration(15, DurationUnit.MINUTES));
    }

    public static final Date getAwDate(HttpURLConnection httpurlconnection) {
        return parseDateHeader(httpurlconnection, "aw-date", "");
    }

    private static final Date parseDateHeader(HttpURLConnection urlConnection, String field, String dateTimeFormat) {
        String dateTimeHeader = urlConnection.getHeaderField(field);
        if (dateTimeHeader != null && dateTimeHeader.length() != 0) {
            return DateUtils.parseDateOrNull(dateTimeHeader, dateTimeFormat);
        }
        return null;
    }
    public static final Date getServerDate(HttpURLConnection httpurlconnection) {
        Date serverDate = getAwDate(httpurlconnection);
        return serverDate == null ? getDateHeader(httpurlconnection) : serverDate;
    }

    public static final Date getDateHeader(HttpURLConnection httpurlconnection) {
        return parseDateHeader(httpurlconnection, "Date", "EEE, dd MMM yyyy HH:mm:ss z");
    }

    public static final boolean isWithinClockSkew(LanriLorDate awdate, Date serverDate) {
        return DateUtils.exceedsTimeDifference(awdate.getDate(), serverDate, defaultTtlMillis);
    }
}

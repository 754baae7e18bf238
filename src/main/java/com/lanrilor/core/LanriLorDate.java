/*
 * Captures a point in time as UTC calendar fields, from year down to milliseconds, together with
 * the Date they came from. When the constructor receives null, resolveDate picks the time. It uses
 * the device clock unless shared preferences hold a saved server time. In that case
 * getAdjustedServerTime advances the saved value by the elapsed time since a saved boot reading,
 * and chooseTime decides between the two. When the device time is chosen, chooseTime deletes the
 * saved keys. formatDate and toString render the stored fields.
 */
package com.lanrilor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import app.util.DateUtils2;
import app.util.Logger2;

import com.lanrilor.net.HttpDateHeadersKt;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.koin.java.KoinJavaComponent;

/**
 * An abstraction for handling date/time.
 * <p/>
 * This class abstracts the date/time handling and decouples UI and business logic from it.
 */
public final class LanriLorDate implements Serializable {
    /**
     * Transient, so Java serialization skips it and a deserialized instance holds null here,
     * because the constructor is not run.
     */
    private transient SharedPreferences prefs;
    /**
     * Each field stores a Calendar value as a short; MONTH is zero-based, so January is 0 and both
     * formatters add 1.
     */
    private short year;
    private short month;
    private short day;
    private short hour;
    private short minute;
    private short second;
    private short millis;
    private Date date;

    /**
     * Instantiates a new date entity with the current system date
     */
    public LanriLorDate() {
        // The no-arg form passes a non-null Date, so resolveDate keeps it and never consults saved
        // server time.
        this(new Date());
    }

    /**
     * Instantiates a new date entity with the supplied date.
     *
     * @param date the date.
     */
    public LanriLorDate(Date date) {
        // A UTC calendar, so every stored field is in UTC and not in local time.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // prefs must be assigned before resolveDate runs, because resolveDate and the helpers it
        // calls read it.
        final Context context = KoinJavaComponent.get(Context.class);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

        this.date = resolveDate(date);

        calendar.setTime(this.date);

        this.year = (short) calendar.get(Calendar.YEAR);
        this.month = (short) calendar.get(Calendar.MONTH);
        this.day = (short) calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = (short) calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = (short) calendar.get(Calendar.MINUTE);
        this.second = (short) calendar.get(Calendar.SECOND);
        this.millis = (short) calendar.get(Calendar.MILLISECOND);
    }


    /**
     * Represents time with current date and time
     *
     * @return the current date/time using this implementation.
     */
    public static Date now() {
        return new Date();
    }


    Date chooseTime(Date deviceDate, Date serverDate, final String source) {
        // When DateUtils2.exceedsTimeDifference returns true for the two dates with
        // defaultTtlMillis as the limit, the server time wins; otherwise the device time is
        // returned.
        if (DateUtils2.exceedsTimeDifference(deviceDate, serverDate, HttpDateHeadersKt.defaultTtlMillis)
        ) {
            Logger2.i("LanriLorDate", "Create request with new server time: " + source);
            return serverDate;
        } else {
            // Removes both server-time keys and the boot reading, so the next null-date call finds
            // neither key and returns device time directly; apply writes in the background.
            final SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor.remove("aw_date_server_time");
            prefEditor.remove("date_server_time");
            prefEditor.remove("boot_elapsed_time_0");
            prefEditor.apply();
            Logger2.i("LanriLorDate", "Delete server time and boot elapsed time & create request with device real time as it is Recovered");
            return deviceDate;
        }
    }

    /**
     * @return date as set in the constructor.
     */
    public Date getDate() {
        return this.date;
    }

    /**
     * @return a string representation of the date `month/day/year hh:mm:ss` see Locale#ENGLISH
     */
    public String formatDate() {
        // Zero-padded fields except the year; a month field of 0 and a day of 5 print as 01/05.
        return String.format(Locale.ENGLISH,
                "%02d/%02d/%d %02d:%02d:%02d",
                this.month + 1, this.day, this.year, this.hour, this.minute, this.second);
    }

    Date getAdjustedServerTime(final String source) {
        // Absent keys read as 0, so a missing boot reading makes the diff the whole
        // elapsedRealtime.
        final long savedBootTime = prefs.getLong("boot_elapsed_time_0", 0L);
        final long savedServerTime = prefs.getLong(source, 0L);
        // Example: saved server time 1,000,000, saved boot reading 40,000 and elapsedRealtime
        // 100,000 give a diff of 60,000 and a result of 1,060,000. elapsedRealtime restarts at
        // boot, so a saved reading can exceed it, and Math.abs still yields a positive gap.
        final long diff = Math.abs(SystemClock.elapsedRealtime() - savedBootTime);
        final Date newServerTime = new Date(savedServerTime + diff);
        Logger2.i("LanriLorDate", "New Server Time after adjusting system boot : " + savedServerTime + "+" + diff + " = " + newServerTime);
        return newServerTime;
    }

    Date resolveDate(final Date deviceDate) {
        Date date = deviceDate;
        if (date == null) {
            date = now();
            String source;
            // aw_date_server_time is checked first, so it wins when both keys exist.
            if (prefs.contains("aw_date_server_time")) {
                source = "aw_date_server_time";
            } else if (prefs.contains("date_server_time")) {
                source = "date_server_time";
            } else {
                Logger2.i("LanriLorDate", "Create request with device real time");
                return date;
            }
            date = chooseTime(date, getAdjustedServerTime(source), source);
        }
        return date;
    }

    /**
     * @return date/time as a string representation `year-month-day:hh:mm:ss:milliseconds`
     */
    @Override
    public String toString() {
        // Millis are padded to three digits, so 7 prints as 007; the month is shifted from
        // zero-based to one-based.
        return String.format("%d-%02d-%02d:%02d:%02d:%02d:%03d",
                this.year, this.month + 1, this.day, this.hour, this.minute, this.second, this.millis);
    }
}

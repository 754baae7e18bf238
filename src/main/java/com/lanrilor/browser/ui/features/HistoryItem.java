/*
 * Serializable history entry pairing a title and url with a visit time and row id. It is built
 * either from a database cursor or directly. On deserialization it keeps only the title and url
 * and sets id and visit time to 0. toString prints url, title and the visit date.
 */
package com.lanrilor.browser.ui.features;

import android.database.Cursor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

public class HistoryItem implements Serializable {

    private static final long serialVersionUID = -4937020682353356229L;
    private static final String TAG = LogTagBuilder.tagFor("HistoryItem");

    private String title;
    private String url;
    private long visitTime;
    private long id;

    public HistoryItem(String title, String url) {
        // Visit time defaults to 0; id stays 0 in both shorter constructors.
        this(0, title, url);
    }

    public HistoryItem(long visitTime, String title, String url) {
        this.visitTime = visitTime;
        this.title = title;
        this.url = url;
    }

    public HistoryItem(long id, long visitTime, String title, String url) {
        this.id = id;
        this.visitTime = visitTime;
        this.title = title;
        this.url = url;
    }

    public static HistoryItem fromCursor(Cursor cursor) {
        // Columns are read by position: 0 id, 1 visit time stored as text and parsed, 2 title, 3
        // url; null or non-numeric text in column 1 makes Long.parseLong throw
        // NumberFormatException.
        HistoryItem historyItem = new HistoryItem(cursor.getLong(0), Long.parseLong(cursor.getString(1)), cursor.getString(2), cursor.getString(3));
        Logger2.logVerbose(TAG, "Converting cursor to History ");
        return historyItem;
    }

    /**
     * Restores the title and url; the visit time is reset.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the default field data, then keeps only title and url. id is reset to 0.
        in.defaultReadObject();
        id = 0;
        visitTime = 0;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    @Override
    public String toString() {
        // A visit time of 0, as after deserialization, prints as the epoch date.
        return url + ":::" + title + " @ " + new Date(visitTime);
    }
}

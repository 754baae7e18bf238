/*
 * Holds one bookmark: a row id, timestamp, name, URL, predefined and mitaNo flags, and an integer
 * sync state. Objects come from the public constructors or from a database row through fromCursor,
 * which uses the private constructor to turn integer flags into booleans. The URL and predefined
 * flag are also passed to SortKeyItem, and getKey and isPinned hand them back to that base class.
 * equals and hashCode cover the same seven fields, and toString prints them all.
 */
package com.lanrilor.browser.config.bookmark;

import android.database.Cursor;
import android.text.TextUtils;

import app.bookmark2.SortKeyItem;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.util.UrlUtils;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Objects;

/**
 * Bookmark model
 */
public class BookmarkV2 extends SortKeyItem implements Serializable {

    /**
     * Fixed, so streams written under this value keep deserializing after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = -4937020682353356228L;

    /**
     * Row id, set only on the cursor path; objects made with the public constructors keep 0.
     */
    private long id;
    private long timestamp;
    private String name;
    private String url;
    private boolean predefined;
    private boolean mitaNo;
    /**
     * Kept as a raw int with no range check, so any value passed in is stored.
     */
    private int syncState;
    
    private static final String TAG = LogTagBuilder.tagFor("BookmarkV2");

    /**
     * Leaves mitaNo false and id 0.
     */
    public BookmarkV2(long timeStamp, String name, String url, boolean predefined, int syncState) {
    	super(url, predefined);
        this.timestamp = timeStamp;
        this.name = name;
        this.url = url;
        this.predefined = predefined;
        this.syncState = syncState;
    }
    
    public BookmarkV2(long timeStamp, String name, String url, boolean predefined, boolean mitaNo, int syncState) {
    	super(url, predefined);
        this.timestamp = timeStamp;
        this.name = name;
        this.url = url;
        this.predefined = predefined;
        this.mitaNo = mitaNo;
        this.syncState = syncState;
    }

    /**
     * Only an int equal to 1 becomes true, so 0, 2 or -1 all give false.
     */
    private BookmarkV2(final long id, final long timestamp, String name, String url, int predefined, int mitaNo, int syncState) {
    	super(url, predefined == 1);
        this.id = id;
        this.timestamp = timestamp;
        this.name = name;
        this.url = url;
        this.predefined = predefined == 1;
        this.mitaNo = mitaNo == 1;
        this.syncState = syncState;
    }

    /**
     * Expects columns in the order id, timestamp, name, url, predefined, mitaNo, syncState. The
     * timestamp column is read as text and parsed, so a non-numeric value throws
     * NumberFormatException.
     */
    public static BookmarkV2 fromCursor(final Cursor cursor) {
		// Columns 4 and 5 arrive as ints and become booleans in the private constructor.
		BookmarkV2 bookmark = new BookmarkV2(cursor.getLong(0), Long.parseLong(cursor.getString(1)), cursor.getString(2),
				cursor.getString(3), cursor.getInt(4), cursor.getInt(5),
				cursor.getInt(6));
		Logger2.logVerbose(TAG, "Converting cursor to Bookmark ");
		return bookmark;
	}

	/**
	 * All fields are read from the stream using the default serialized form. A read failure is
	 * logged, not rethrown, leaving a partly filled object.
	 */
	private void readObject(ObjectInputStream aInputStream) {
        try {
            aInputStream.defaultReadObject();
        } catch (Exception e){ //NOSONAR
        	Logger2.logErrorWithThrowable(TAG,"Error reading bookmark object", e);
        }
    }


    @Override
    public String getKey() {
        return url;
    }

    @Override
    public boolean isPinned() {
        return predefined;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final BookmarkV2 thatBookmark = (BookmarkV2) obj;
        // Every stored field takes part, so two copies of one bookmark that differ only in id or
        // timestamp are unequal.
        return predefined == thatBookmark.predefined && mitaNo == thatBookmark.mitaNo && id == thatBookmark.id
                && timestamp == thatBookmark.timestamp && syncState == thatBookmark.syncState
                && Objects.equals(name, thatBookmark.name) && Objects.equals(url, thatBookmark.url);
    }


    /**
     * Gets display name. If the bookmark name is empty, the host name (without "www.") will be used.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(name)) {
            final String host = UrlUtils.getHost(getKey());
            return host.startsWith("www.") ? host.replace("www.", "") : host;

        }
        return name;
    }

    public long getTimestamp(){
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPredefined() {
        return predefined;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal bookmarks get equal hash
        // codes.
        return Objects.hash(name, url, predefined, mitaNo, id, timestamp, syncState);
    }

    public int getSyncState() {
        return syncState;
    }

    public boolean isMitaNo() {
        return mitaNo;
    }

    @Override
    public String toString() {
        return "Bookmark [mId=" + id + ", mName=" + name + ", mUrl=" + url + ", mPredefined " + isPinned() + ", mMitaNo "
        + isMitaNo() + ", mSyncState " + getSyncState() + " @ " + timestamp + " ]";
    }
}

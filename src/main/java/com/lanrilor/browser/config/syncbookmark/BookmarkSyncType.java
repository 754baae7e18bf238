/*
 * Sync states a bookmark can be in, each paired with a fixed integer code from 0 to 3.
 */
package com.lanrilor.browser.config.syncbookmark;

public enum BookmarkSyncType 
{
	ADDED_NOT_SYNCED(0),
	EDITED_NOT_SYNCED(1),
	DELETED_NOT_SYNCED(2),
	SYNCED(3);
	
	private int value;

    BookmarkSyncType(int value) {
        this.value = value;
    }	
    
    public int getValue() {
        return value;
    }

}

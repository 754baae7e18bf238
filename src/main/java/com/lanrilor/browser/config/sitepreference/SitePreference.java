/*
 * Holds one host's stored choices, an untrusted-certificate choice and a location choice, as
 * SitePreferenceStore.Preference values. SitePreferenceStore builds blank ones with the protected
 * constructor and changes only the untrusted choice. SitePreferenceDatabase builds them from
 * provider rows with fromCursor and writes them back as integer values.
 */
package com.lanrilor.browser.config.sitepreference;

import android.database.Cursor;

/*
 * Defines stored choices for a particular host.
 */
public final class SitePreference {
	
	private final String host;
    private SitePreferenceStore.Preference locationChoice;
    /**
     * Only this choice has a setter; the location choice is fixed once the object is built.
     */
    private SitePreferenceStore.Preference untrustedChoice;
    
    protected SitePreference(String host) {
    	this.locationChoice = SitePreferenceStore.Preference.UNSELECTED;
    	this.untrustedChoice = SitePreferenceStore.Preference.UNSELECTED;
    	this.host = host; 
    }
    
	/**
	 * Both ints go through Preference.fromValue: 1 gives POSITIVE, 2 gives NEGATIVE, and any other
	 * number gives UNSELECTED.
	 */
	public SitePreference(String host, int untrustedChoice, int locationChoice) {
        this.locationChoice = SitePreferenceStore.Preference.UNSELECTED;
        this.untrustedChoice = SitePreferenceStore.Preference.UNSELECTED;
        this.host = host;
        this.untrustedChoice = SitePreferenceStore.Preference.fromValue(untrustedChoice);
        this.locationChoice = SitePreferenceStore.Preference.fromValue(locationChoice);
    }
	
	/**
	 * The cursor must already sit on a row. A null cursor yields an empty host with both choices
	 * UNSELECTED. Otherwise column 1 is the host, column 2 the untrusted value and column 3 the
	 * location value; column 0 is not read.
	 */
	protected static SitePreference fromCursor(Cursor cursor) {
		if (cursor == null) {
			return new SitePreference("", SitePreferenceStore.Preference.UNSELECTED.getValue(), SitePreferenceStore.Preference.UNSELECTED.getValue());
		}
		
		SitePreference preference = new SitePreference(cursor.getString(1),
				cursor.getInt(2), cursor.getInt(3));
		
		return preference;
		
	}

	public SitePreferenceStore.Preference getLocationChoice() {
		return locationChoice;
	}

	protected String getHost() {
		return host;
	}

	public SitePreferenceStore.Preference getUntrustedChoice() {
		return untrustedChoice;
	}

	protected void setUntrustedChoice(
			SitePreferenceStore.Preference untrustedChoice) {
		this.untrustedChoice = untrustedChoice;
	}

	@Override
	public String toString() {
		return "URL: " + getHost() + " untrusted choice:"
				+ getUntrustedChoice().toString() + " location choice:"
				+ getLocationChoice().toString();
	}

}

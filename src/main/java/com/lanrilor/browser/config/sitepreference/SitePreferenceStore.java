/*
 * Keeps a singleton in-memory map from host to SitePreference, persisted through
 * SitePreferenceDatabase. restorePreferences fills the map from the database, setPreference
 * updates the map and inserts the entry, and clearAll empties both. Lookups read only the map, so
 * saved choices become visible only after restorePreferences has run. The map is touched only
 * under one private lock, and database calls happen outside that lock.
 */
package com.lanrilor.browser.config.sitepreference;

import android.text.TextUtils;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.brarenix.SitePreferenceProvider;

import java.util.HashMap;

public class SitePreferenceStore {
	/*
	 * Defines various choices for users
	 */

	public enum Preference {
		/**
		 * These numbers are what the database stores; fromValue maps them back, and an unknown
		 * number such as 7 gives UNSELECTED.
		 */
		UNSELECTED(0), POSITIVE(1), NEGATIVE(2);

		Preference(int value) {
			this.value = value;
		}

		private final int value;

		public static Preference fromValue(int value) {
			switch (value) {

			case 1:
				return POSITIVE;
			case 2:
				return NEGATIVE;
			}
			return UNSELECTED;
		}

		private String describe() {
			return this == NEGATIVE ? "Negative" : "Unselected";
		}

		public int getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			// Prints "Positive", "Negative" or "Unselected" for the three constants.
			return this == POSITIVE ? "Positive" : describe();
		}
	}

	/**
	 * Raw map keyed by host string with SitePreference values.
	 */
	private HashMap preferences;

	private SitePreferenceProvider database;

	private static SitePreferenceStore instance = null;

	private static final String TAG = LogTagBuilder.tagFor("SitePreferenceStore");

	private final Object lock = new Object();

	private SitePreferenceStore() {
		preferences = new HashMap();
		database = new SitePreferenceDatabase();
	}

	public static synchronized SitePreferenceStore getInstance() {
		if (instance == null) {
			instance = new SitePreferenceStore();
		}
		return instance;
	}

	/*
	 * Returns true if a preference exists for a site, false otherwise
	 */
	public boolean hasPreference(String host) {

		synchronized (lock) {
			SitePreference value = (SitePreference) preferences.get(host);
			return value != null;
		}

	}

	/*
	 * deletes all stored site preferences
	 */
	public int clearAll() {
		synchronized (lock) {
			preferences.clear();
		}

		// The provider's getCount deletes every stored row, so this wipes the database after the
		// memory cache.
		int rowsDeleted = database.getCount();
		Logger2.logDebug(TAG, "deleted rows:" + rowsDeleted);
		return rowsDeleted;
	}

	/*
	 * Returns the untrusted certificate choice stored for this host.
	 */
	public Preference getPreference(String host) {

		// A host with no entry gets UNSELECTED from a fresh default preference.
		return getStoredPreference(host).getUntrustedChoice();

	}

	/*
	 * Gets the stored preferences for this host. If no preferences are
	 * found, a new preference with default choices is returned
	 */
	private SitePreference getStoredPreference(String host) {

		Object choice;
		synchronized (lock) {
			choice = preferences.get(host);
		}
		if (choice == null) {
			// The default is not added to the map, so each miss builds a new object.
			return new SitePreference(host);
		}
		return (SitePreference) choice;
	}

	/*
	 * Tries to restore preferences saved in db
	 */
	public int restorePreferences() {
		SitePreference[] prefs = database.getItems();
		// An empty database leaves the current map untouched and returns 0.
		if (prefs.length == 0) {
			Logger2.logWarn(TAG, "Nothing to retrieve");
			return 0;
		}
		Logger2.logDebug(TAG, "Restoring saved site preferences from DB");
		synchronized (lock) {
			// The map is rebuilt from the rows; with duplicate hosts the last row wins, so the
			// size returned can be smaller than the array.
			preferences.clear();
			for (SitePreference pref : prefs) {
				if (pref == null) {
					continue;
				}

				preferences.put(pref.getHost(), pref);
				Logger2.logDebug(TAG, "Restoring:");
			}
			return preferences.size();
		}
	}

	public boolean setPreference(String url, Preference choice) {
		if (TextUtils.isEmpty(url) || choice == null) {
			Logger2.logWarn(TAG, "Cant set preference for an empty host or null preference");
			return false;
		}
		SitePreference preference = getStoredPreference(url);

		// NEGATIVE is stored as UNSELECTED, so setPreference(host, NEGATIVE) records value 0, and
		// only POSITIVE or UNSELECTED ever gets saved.
		preference.setUntrustedChoice(Preference.NEGATIVE == choice ? Preference.UNSELECTED : choice);
		synchronized (lock) {
			preferences.put(url, preference);
		}

		// store preferences in database
		database.getItemUri(preference);
		Logger2.logDebug(TAG, "untrusted certificate preference saved");

		return true;

	}

}

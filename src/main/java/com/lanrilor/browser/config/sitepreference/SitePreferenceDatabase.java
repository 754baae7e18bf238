/*
 * Reads and writes site preferences through the platform ContentResolver at
 * BrowserProviderUris.SITE_PREF_URI, using the context held by AppState. SitePreferenceStore uses
 * it as its SitePreferenceProvider. It calls getItems to load every row on restore, getItemUri to
 * insert one preference when a choice is set, and getCount to wipe the table when everything is
 * cleared.
 */
package com.lanrilor.browser.config.sitepreference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.browser.cache.BrowserProviderUris;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.brarenix.SitePreferenceProvider;
import app.state.AppState;

public class SitePreferenceDatabase implements SitePreferenceProvider {
	
	private static final String TAG = LogTagBuilder
			.tagFor("SitePreferenceStoreAccessLayer");

	@Override
	public int getCount() {
		ContentResolver resolver = AppState.getInstance().getContext()
				.getContentResolver();

		// A null selection deletes every row, so the count returned is the number of rows removed,
		// not the number left.
		int rowsDeleted = resolver.delete(BrowserProviderUris.SITE_PREF_URI,
				null, null);
		Logger2.logDebug(TAG, "Deleted rows: " + rowsDeleted);
		return rowsDeleted;
	}

	@Override
	public SitePreference[] getItems() {
		ContentResolver resolver = AppState.getInstance().getContext()
				.getContentResolver();

		Cursor cursor = resolver.query(BrowserProviderUris.SITE_PREF_URI,
				null, null, null, null);
		if (cursor == null) {
			Logger2.logDebug(TAG, "Downloads Database is empty");
			return new SitePreference[] {};
		}

		// On an empty cursor, isAfterLast is already true after moveToFirst, so the loop is
		// skipped and a zero-length array comes back.
		cursor.moveToFirst();
		// Sized to the row count, so each row fills exactly one slot in order.
		SitePreference[] preferences = new SitePreference[cursor.getCount()];
		int i = 0;

		while (!cursor.isAfterLast()) {
			SitePreference preference = SitePreference.fromCursor(cursor);
			preferences[i] = preference;
			cursor.moveToNext();
			i++;
		}

		cursor.close();

		return preferences;
	}

	@Override
	public Uri getItemUri(SitePreference preference) {
		if (preference == null) {
			Logger2.logWarn(TAG,
					"Illegal argument while inserting site preference to db: null");
			return null;
		}
		// Choices are stored as their integer values 0, 1 or 2, which fromValue maps back on read.
		ContentValues values = new ContentValues();
		values.put("host", preference.getHost());
		values.put("geo", preference
				.getLocationChoice().getValue());
		values.put("untrusted", preference
				.getUntrustedChoice().getValue());

		Context context = AppState.getInstance().getContext();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(BrowserProviderUris.SITE_PREF_URI, values);

		return uri;
	}

}

package com.lanrilor.sdk.context;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;

/**
 * The SDK's secure preferences: key/value rows of the preferences provider's SDK settings table.
 */
class RedirectingSharedPreferences extends BaseSharedPreferences {

    RedirectingSharedPreferences(Context context) {
        this(1, context);
    }

    RedirectingSharedPreferences(int table, Context context) {
        super(table, context, null);
    }

    @Override
    protected Cursor queryRows() {
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    @Override
    protected int deleteRows() {
        return context.getContentResolver().delete(uri, null, null);
    }

    @Override
    protected ContentProviderOperation.Builder buildInsertOperation(String entryKey, String value) {
        return ContentProviderOperation.newInsert(uri)
                .withValue(projection[0], entryKey)
                .withValue(projection[1], value);
    }

    @Override
    protected ContentProviderOperation.Builder buildDeleteOperation(String entryKey) {
        return ContentProviderOperation.newDelete(uri)
                .withSelection(projection[0] + "=?", new String[]{entryKey});
    }
}

/*
 * Answers bookmark searches by passing the query text to the bookmark manager, and turns a result
 * row into a view intent for its URL.
 */
package com.lanrilor.browser.search;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanrilor.browser.config.bookmark.BookmarkManager;
import com.lanrilor.search.core.AbstractSearchProvider;

/**
 * SearchProvider that provides search results for bookmark search.
 */
public class SearchProvider extends AbstractSearchProvider {

    private Cursor queryBookmarks(String query) {
        return BookmarkManager.getInstance().searchBookmarks(query);
    }

    @Override
    public Cursor search(Bundle bundle) {
        // Reads the "query" key; if it is absent, Bundle.getString returns null and that null is
        // passed on.
        return queryBookmarks(bundle.getString("query"));
    }

    @Override
    public String getAuthority() {
        return null;
    }

    @Override
    public Intent toIntent(Cursor cursor) {
        Intent intent = null;

        if(cursor != null){
            // Reads from the row the cursor is currently on, so the caller must position it first;
            // a null cursor gives a null intent.
            int urlColumn = cursor.getColumnIndex("url");
            String url = cursor.getString(urlColumn);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        }

        return intent;
    }
}

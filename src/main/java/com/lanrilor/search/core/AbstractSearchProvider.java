/*
 * Serves search results from a subclass through a read-only ContentProvider. onCreate stores the
 * context, a caller validator and the package manager in static fields, and query needs all three.
 * query checks the calling package, turns the URI's query parameters into a Bundle and passes it
 * to the subclass's search. It then copies each returned row into a MatrixCursor laid out by
 * SearchColumns.COLUMNS, adding this package's name, the URI's last path segment, the authority
 * and a serialized intent. Insert, update and delete throw, and getType returns the authority.
 */
package com.lanrilor.search.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanrilor.search.model.SearchColumns;
import app.util.Logger2;
import com.lanrilor.util.CallerValidator;

import java.util.Iterator;

public abstract class AbstractSearchProvider extends ContentProvider
{
    /**
     * These are static, so every instance of every subclass in the process shares them, and each
     * onCreate overwrites them.
     */
    private static Context context = null;
    private static PackageManager packageManager = null;
    private static CallerValidator cacheHelper = null;

    /**
     * Called once per row while the cursor sits on that row, so it must read the current row
     * without moving the cursor, or rows would be skipped.
     */
    public abstract Intent toIntent(Cursor sc);

    /**
     * Each URI query parameter arrives as a string entry; query closes the returned cursor once
     * its rows are copied.
     */
    public abstract Cursor search(Bundle filters);

    /**
     * Serves as the MIME type from getType and as column 9 of every result row.
     */
    public abstract String getAuthority();

    /**
     * Reads from the source's current position to its end. Columns 0 to 3 must exist. Columns 4 to
     * 6 are copied only when present, so a 5-column source fills row[4] and leaves row[5] and
     * row[6] as "". Indexes up to 10 are written, so COLUMNS needs at least 11 entries.
     */
    private MatrixCursor buildResultCursor(Cursor source, Uri uri)
    {
        MatrixCursor location = new MatrixCursor(SearchColumns.COLUMNS);
        int size = source.getColumnCount();
        while (source.moveToNext())
        {
            String[] row = new String[SearchColumns.COLUMNS.length];
            row[0] = source.getString(0);
            row[1] = source.getString(1);
            row[2] = source.getString(2);
            row[3] = source.getString(3);
            // Optional columns are left empty when the source cursor does not provide them
            row[4] = size >= 5 ? source.getString(4) : "";
            row[5] = size >= 6 ? source.getString(5) : "";
            row[6] = size >= 7 ? source.getString(6) : "";
            row[7] = getContext().getPackageName();
            // For a path ending in /contacts this gives "contacts". The URI needs at least one
            // path segment, or get(-1) throws.
            String searchTypeUri = uri.getPathSegments().get(uri.getPathSegments().size() - 1);
            row[8] = searchTypeUri;
            row[9] = getAuthority();
            // toIntent sees the same current row that was just copied.
            row[10] = SearchColumns.serializeIntent(toIntent(source));
            location.addRow(row);
        }
        return location;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not Supported");
    }

    @Override
    public String getType(Uri uri)
    {
        return getAuthority();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("Not Supported");
    }


    @Override
    public boolean onCreate()
    {
        // context must be set before getPackageManager is called on it.
        context = getContext();
        cacheHelper = new CallerValidator();
        packageManager = context.getPackageManager();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String packageName = cacheHelper.getCallingPackageName(context);

        // Only callers accepted by the validator may read search results
        if (!cacheHelper.isAllowedCaller(packageName, packageManager))
        {
            // The caller receives a null cursor instead of an exception.
            Logger2.warn("EnterpriseSearch Unauthorized Access to query");

            return null;
        }

        Cursor result = search(parseQueryParams(uri));
        try
        {
            // All rows are copied before the finally block closes the source, so the returned
            // cursor does not depend on it.
            return buildResultCursor(result, uri);
        }
        finally
        {
            result.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("Not Supported");
    }

    /**
     * Each parameter name maps to getQueryParameter's decoded first value, so ?q=a&q=b yields
     * q="a".
     */
    private Bundle parseQueryParams(Uri uri)
    {
        Bundle queryParams = new Bundle();
        Iterator<String> keys = uri.getQueryParameterNames().iterator();

        while (keys.hasNext())
        {
            String key = keys.next();
            queryParams.putString(key, uri.getQueryParameter(key));
        }
        return queryParams;
    }
}

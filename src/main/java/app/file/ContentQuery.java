/*
 * Runs a content query on a Uri and returns the rows as a Cursor.
 */
package app.file;

import android.database.Cursor;
import android.net.Uri;

interface ContentQuery {
    Cursor query(Uri uri);
}

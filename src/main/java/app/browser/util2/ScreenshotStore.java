package app.browser.util2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanrilor.browser.config.ConfigurationManager;

import app.browser.cache.ScreenshotContract;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide store of tab thumbnails keyed by tab position; the cached-sites set in
 * ConfigurationManager records which positions already have rows.
 */
public class ScreenshotStore {

    private static final String tag = LogTagBuilder.tagFor("ScreenshotStore");

    private static ConfigurationManager configManager = ConfigurationManager.getInstance();
    private final Context context;
    private static ScreenshotStore instance;

    private ScreenshotStore(Context context) {
        this.context = context;

    }

    /**
     * The first caller's context is kept for the singleton's lifetime; later contexts are ignored.
     */
    public static synchronized ScreenshotStore getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotStore(context);
        }
        return instance;
    }

    /**
     * Store the image for this position, replacing an existing one
     *
     * @param position the position where the bitmap must be stored
     * @param image    the thumbnail bitmap
     * @return true if the insert or update was successful
     */
    public boolean save(int position, Bitmap image) {
        if (position < 0 || image==null) {
            return false;
        }
        int numberOfRowsUpdated = 0;
        byte[] imageAsBytes = BitmapUtils.bitmapToPngBytes(image);
        Uri uri = null;
        // An empty PNG encoding counts as failure and nothing is written.
        if (imageAsBytes.length > 0) {
            ContentValues values = new ContentValues();
            // The cached set decides insert versus update; when it is null every save inserts. If
            // the set lags the table, an update can match no rows and the save returns false.
            if (configManager.getCachedSites() == null || !configManager.getCachedSites().contains(position)) {
                values.put("position", position);
                values.put("image", imageAsBytes);
                Logger2.logDebug(tag, "Inserting a screenshot for Tab id: " + position);
                uri = context.getContentResolver().insert(ScreenshotContract.CONTENT_URI, values);

            } else {
                // there is already a row for this tab position, hence we will replace the image
                values.put("image", imageAsBytes);
                numberOfRowsUpdated = context.getContentResolver().update(ScreenshotContract.CONTENT_URI,
                        values,
                        "position =? ",
                        new String[]{String.valueOf(position)});
            }
            if (uri == null && numberOfRowsUpdated == 0) { //update nor insert was successful
                Logger2.logDebug(tag, "Inserting/Updating screenshot for" + position + " into screenshot database failed");
                return false;
            } else {
                Logger2.logDebug(tag, "Inserted screenshot for" + position + " into screenshot database");
                // The position is recorded only after a successful insert or update.
                if (configManager.getCachedSites() != null) {
                    configManager.getCachedSites().add(position);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Remove all entries from the screenshot database. Call on clearing all sessions
     *
     * @return number of rows deleted
     */
    public int clearAll() {
        int numRows = context.getContentResolver().delete(ScreenshotContract.CONTENT_URI, null, null);
        Logger2.logDebug(tag, "Deleted " + numRows + " row(s). Screenshot table cleared");
        if (configManager.getCachedSites() != null) {
            configManager.getCachedSites().clear();
        }
        return numRows;
    }

    /**
     * Deletes the row at position and shifts cached positions above it down by one, e.g. cached
     * {0, 2, 5} with position 2 becomes {0, 4}.
     */
    public boolean delete(int position) {
        if (position < 0) {
            return false;
        }
        int numRows = context.getContentResolver().delete(ScreenshotContract.CONTENT_URI, "position =? ", new String[]{String.valueOf(position)});
        Logger2.logDebug(tag, "Deleted " + numRows + " from  Screenshot database ");
        HashSet<Integer> updatedCachedSites = new HashSet<>();
        if (configManager.getCachedSites() != null) {
            for (int i : (Set<Integer>) (configManager.getCachedSites())) {
                if (i < position) {
                    updatedCachedSites.add(i);
                } else if (i > position) {
                    updatedCachedSites.add(i - 1);
                } // no need to handle equal case as it was deleted
            }
            configManager.getCachedSites().clear();
        }
        // Runs even when the set was null, installing the new set, which is then empty.
        configManager.setCachedSites(updatedCachedSites);
        context.getContentResolver().update(ScreenshotContract.CONTENT_URI, null, String.valueOf(position), null);
        // True only if at least one row was deleted; the cached set is rewritten either way.
        return numRows > 0;
    }

    /**
     * Fetch the image at the specified position
     *
     * @param position the position where the thumbnail image is stored
     * @return decoded bitmap, null if not found
     */
    public Bitmap load(int position) {
        if (position < 0) {
            return null;
        }
        Cursor cursor =
                context.getContentResolver().query(ScreenshotContract.CONTENT_URI,
                        new String[]{"position",
                                "image"},
                        "position = ?",
                        new String[]{String.valueOf(position)},
                        null);
        if (cursor == null) return null;
        Bitmap bitmap = null;
        if (cursor.moveToFirst()) {
            // Index 1 is "image" because of the projection order above.
            byte[] blob = cursor.getBlob(1); // no need to find the index
            bitmap = BitmapUtils.bytesToBitmap(blob);
        }
        cursor.close();
        return bitmap;
    }

    /**
     * @return set of all the positions in the database
     */
    public Set getPositions() {
        Set<Integer> positions = new HashSet<>();
        // A null projection returns every column; column 1 is read as the position, so this
        // depends on the provider's column order.
        Cursor cursor = context.getContentResolver().query(ScreenshotContract.CONTENT_URI,
                null,
                null,
                null,
                null);
        // A null cursor yields an empty set.
        if (cursor == null) {
            Logger2.logError(tag, "Screenshot Database is empty");
            return positions;
        }
        try {
            // On an empty cursor isAfterLast is true at once, so the loop does not run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                positions.add(cursor.getInt(1));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(tag, "Screenshot for this tab retrieval had an exception:", e);
        } finally {
            cursor.close();
        }

        return positions;
    }
}

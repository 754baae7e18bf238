package app.browser.util2;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

/**
 * Watches the external images table and, after each change, hands the listener a copy of the
 * newest image and its display name.
 */
public class ScreenshotObserver extends ContentObserver {

    private static final String tag = LogTagBuilder.tagFor("ScreenShotContentObserver");

    private static final String[] projection = new String[]{
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID
    };

    /**
     * Shared by all instances; register and unregister touch the resolver only when this count
     * moves between 0 and 1.
     */
    private static int observerCount = 0;

    private ScreenshotListener listener; //Listener to alert
    private ContentResolver resolver; //queries the database with latest screenshots

    class ImageInfo {
        long id;
        String displayName;
        String path;
        long dateAdded;
    }

    public ScreenshotObserver(Handler handler, ContentResolver resolver, ScreenshotListener listener) {
        super(handler);
        this.resolver = resolver;
        this.listener = listener;
    }

    /**
     * Any flag other than 1 or 0 leaves the count unchanged.
     */
    private static void adjustObserverCount(int flag) {//flag is register=1 or unregister=0
        if(flag == 1) {
            observerCount++;
        } else if (flag == 0){
            observerCount--;
        }
    }

    /**
     * Returns the row with the largest DATE_ADDED under uri, or null when the cursor is null or
     * empty or the query throws; try-with-resources closes the cursor.
     */
    public ImageInfo queryLatest(Uri uri) {
        ImageInfo latest = null;
        try (Cursor cur = resolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cur!= null && cur.moveToFirst()){
                long id = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
                String name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                long date = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                latest = new ImageInfo();
                latest.id = id;
                latest.displayName = name;
                latest.path = path;
                latest.dateAdded = date;

            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(tag, "Exception occurred while getting latest data", e);
        }
        return latest;
    }

    public boolean processNewImage(Uri uri) {
        ImageInfo info = queryLatest(uri);
        if (info == null) {
            return false;
        } else {
            try {
                // Builds the item URI from the row id, e.g. id 42 gives EXTERNAL_CONTENT_URI
                // followed by "/42".
                Uri imageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + info.id);
                Bitmap decodedBitmap = MediaStore.Images.Media.getBitmap(resolver, imageUri);
                // The listener gets a mutable copy; the decoded bitmap is recycled right after, so
                // only bitmapCopy may be used past this point.
                Bitmap bitmapCopy = decodedBitmap.copy(decodedBitmap.getConfig(), true);
                decodedBitmap.recycle();
                if (listener != null) {
                    listener.onScreenshot(bitmapCopy, info.displayName);
                }
                return true;
            } catch (Exception e) {
                Logger2.logDebugWithThrowable(tag, "Exception in process ", e);
                return false;
            }
        }
    }

    /**
     * Only the call that raises the count to 1 registers, for the whole images tree including
     * descendants.
     */
    public void register() {//Add this observer to the listeners only once
        adjustObserverCount(1);
        if(observerCount == 1) {
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
        }
    }

    /**
     * Every call decrements, and the observer is removed only at 0, so calls must pair with
     * register.
     */
    public void unregister() {//Remove this observer when the last registration is released
        adjustObserverCount(0);
        if(observerCount == 0) {
            resolver.unregisterContentObserver(this);
        }
    }

    @Override
    public synchronized void onChange(boolean local, Uri uri) {
        super.onChange(local,uri);
        //change happened in the Media Store, is it an image?
        if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            try {
                processNewImage(uri);
            } catch (Exception e) {
                Logger2.logErrorWithThrowable(tag, "onChange ", e);
            }
        }else {
            Logger2.logError(tag,"[Finish] not EXTERNAL_CONTENT_URI ");
        }
    }
}

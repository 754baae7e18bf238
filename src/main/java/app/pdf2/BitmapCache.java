/*
 * Stores page bitmaps by int index in a BitmapLruCache. Clear, get and put synchronize on this
 * instance. getCache does not synchronize and hands out the cache itself, so calls made through it
 * skip that lock.
 */
package app.pdf2;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public class BitmapCache {
    private final LruCache<Integer, Bitmap> cache;

    public BitmapCache() {
        cache = new BitmapLruCache();
    }

    public synchronized void clearCache() {
        getCache().evictAll();
    }

    public synchronized Bitmap getBitmap(int index) {
        return (Bitmap) getCache().get(Integer.valueOf(index));
    }

    public LruCache<Integer, Bitmap> getCache() {
        return this.cache;
    }

    public synchronized void putBitmap(int index, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
         getCache().put(Integer.valueOf(index), bitmap);
    }
}

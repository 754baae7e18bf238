package app.pdf5;

import android.graphics.Bitmap;
import android.util.LruCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Thread-safe LRU cache of bitmaps keyed by index, sized in kilobytes.
 */
public final class BitmapCache {

    @NotNull
    private final LruCache<Integer, Bitmap> cache = new BitmapSizeCache();

    public static final class BitmapSizeCache extends LruCache<Integer, Bitmap> {

        BitmapSizeCache() {
            // Capacity is in the same unit as sizeOf, kilobytes: an eighth of the heap.
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        public int sizeOf(@NotNull Integer key, @NotNull Bitmap value) {
            // Integer division, so a bitmap under 1024 bytes counts as 0.
            return value.getByteCount() / 1024;
        }

    }

    @Nullable
    public synchronized Bitmap get(int pageIndex) {
        return (Bitmap) cache.get(Integer.valueOf(pageIndex));
    }

    /**
     * LruCache throws NullPointerException for a null value.
     */
    public synchronized void put(int pageIndex, @Nullable Bitmap bitmap) {
        cache.put(Integer.valueOf(pageIndex), bitmap);
    }

    public synchronized void clear() {
        cache.evictAll();
    }

}

/*
 * Holds bitmaps in an LRU cache whose budget, in kilobytes, is one eighth of the maximum VM heap.
 * Each entry is weighted by its byte count in kilobytes.
 */
package app.pdf2;

import android.graphics.Bitmap;
import android.util.LruCache;

import kotlin.jvm.internal.Intrinsics;

public final class BitmapLruCache extends LruCache {
    BitmapLruCache() {
        // For example, a 256 MB max heap gives 262144 KB / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    protected int bitmapSizeInKb(int key, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        // Integer division means a bitmap under 1024 bytes weighs 0 and never counts toward the
        // budget.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return bitmapSizeInKb(((Number) key).intValue(), (Bitmap) value);
    }
}

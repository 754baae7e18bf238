/*
 * Decodes image files and streams into bitmaps downsampled toward a requested size, and encodes a
 * file as a Base64 JPEG string. Both decode methods run BitmapFactory twice: a bounds-only pass
 * fills outWidth and outHeight, calculateInSampleSize turns them into a power-of-two factor, and a
 * second pass decodes the pixels at that factor. Each method returns its value directly rather
 * than suspending.
 */
package app.feedback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public class BitmapCompressor {
    // Largest power of two that keeps both sides at or above the requested size.
    private final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            inSampleSize = 1;
            // Example: a 4000x3000 image with a 1000x1000 request gives halves 2000x1500; factor 2
            // still passes, factor 4 would leave 750 rows, so 2 is returned and the decode is
            // 2000x1500.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        } else {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    public Object compressImage(final String filePath, Continuation<? super String> continuation) {
        System.out.println((Object) ("THREADCHECK :: getCompressedImageAsync: " + Thread.currentThread().getName() + " :: " + Thread.currentThread().getId() + "}"));
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // If the file cannot be decoded, nothing is written to the stream and an encoding of zero
        // bytes is returned.
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream);
        }
        String baseStringEncode = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        Intrinsics.checkNotNullExpressionValue(baseStringEncode, "encodeToString(...)");
        return baseStringEncode;
    }

    public final Object decodeStream(InputStream inputStream, int reqWidth, int reqHeight, Continuation<? super Bitmap> continuation) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream must support mark and reset, because the bounds pass consumes bytes that the
        // second pass must read again from the start.
        inputStream.mark(inputStream.available());
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        inputStream.reset();
        return BitmapFactory.decodeStream(inputStream, null, options);
    }

    public final Object decodeFile(String filePath, int reqWidth, int reqHeight, Continuation<? super Bitmap> continuation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(filePath, options);
        Intrinsics.checkNotNullExpressionValue(bitmapDecodeFile, "decodeFile(...)");
        return bitmapDecodeFile;
    }
}

package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

public final class BitmapUtils {

    public static final BitmapUtils INSTANCE = new BitmapUtils();

    private BitmapUtils() {
    }

    public static final Bitmap decodeFileScaled(File file, int reqWidth, int reqHeight) {
        Intrinsics.checkNotNullParameter(file, "file");

        if (reqWidth <= 0 || reqHeight <= 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            Intrinsics.checkNotNull(bitmap);
            return bitmap;
        }

        String path = file.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
        return decodeSampledFile(path, reqWidth, reqHeight);
    }

    public static final Bitmap decodeSampledFile(String filename, int reqWidth, int reqHeight) {
        Intrinsics.checkNotNullParameter(filename, "filename");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
        Intrinsics.checkNotNullExpressionValue(bitmap, "run(...)");
        return bitmap;
    }

    public static final int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {

        Intrinsics.checkNotNullParameter(options, "options");

        Pair values = TuplesKt.to(options.outHeight, options.outWidth);

        int height = ((Number) values.component1()).intValue();
        int width = ((Number) values.component2()).intValue();

        int inSampleSize = 1;

        if (height > requestedHeight || width > requestedWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while (halfHeight / inSampleSize >= requestedHeight && halfWidth / inSampleSize >= requestedWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}

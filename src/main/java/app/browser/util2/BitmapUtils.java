/*
 * Builds and converts bitmaps for the tab grid and list rows. captureScreenshot draws a view into
 * an RGB_565 bitmap and passes it to centerCropScale, which cuts it to one grid cell. The cell
 * height comes from a dimension resource and the cell width from the source width divided by the
 * grid column count; scaleToTabWidth and scaleToFavWidth size their output the same way. Other
 * methods convert between drawables, bitmaps and PNG bytes, and paint the swipe-to-delete
 * background of RecyclerView rows. Most methods read resources through the app state's context, so
 * that context must exist before they run.
 */
package app.browser.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;

import app.state.AppState;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public abstract class BitmapUtils {
    public static final int backgroundColor = Color.argb(255, 41, 41, 41);
    private static final String TAG = LogTagBuilder.tagFor("BitmapUtility");
    /**
     * RGB_565 has no alpha channel and uses 2 bytes per pixel, half of ARGB_8888, so any
     * transparency in a drawn view is lost.
     */
    private static final Bitmap.Config thumbnailConfig = Bitmap.Config.RGB_565;
    /**
     * getTrashIcon fills this on first use, and every later swipe drawing reuses it.
     */
    static Bitmap trashIcon = null;

    public static Bitmap captureScreenshot(View view) {

        // A null view gives null after logging, with no bitmap created.
        if (view == null) {
            Logger2.logError(TAG, "captureScreenShot, View is null");
            return null;
        }
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        // With no current activity the metrics keep their zero defaults. A view with no size then
        // asks createBitmap for 0x0, which throws; the Exception catch below turns that into null.
        if (LanriLorBrowserApp.getInstance().getCurrentActivity() != null)
            LanriLorBrowserApp.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The view's own size wins if either dimension is positive. Otherwise the display size is
        // used.
        if (view.getHeight() > 0 || view.getWidth() > 0) {
            height = view.getHeight();
            width = view.getWidth();
        } else {
            view.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        }
        try {
            Bitmap b = Bitmap.createBitmap(width, height, thumbnailConfig);
            Canvas c = new Canvas(b);
            view.draw(c);

            Resources resources = AppState.getInstance().getContext().getResources();
            int newHeight = (int) resources.getDimension(R.dimen.awb_all_tabs_grid_item_height);
            int columnCount = resources.getInteger(R.integer.awb_all_tabs_grid_num_columns);
            // Each thumbnail takes one column's share of the capture width, e.g. 1080 px over 2
            // columns gives 540.
            int newWidth = width / columnCount;
            Logger2.logVerbose(TAG, "ht:" + height  + " wt:" + width +
                    "  newHt:" + newHeight + " newWt:" + newWidth + " columnCount:" + columnCount);
            return centerCropScale(b, newWidth, newHeight);
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(TAG, "captureScreenShot createBitmap and crop exce ", e);
        } catch (OutOfMemoryError ex) {
            String error = "Ran out of memory creating thumbnail bitmap of size (h,w): (" +
                    height + "," + width + ")";
            Logger2.logErrorWithThrowable(TAG, error, ex);
        }

        return null;
    }

    public static int dpToPx(int dp)
    {
        if (dp > 0) {
            // Scales by the screen's horizontal physical dpi over 160, the default density. For
            // example 16 dp at an xdpi of 420 gives round(16 * 2.625) = 42. A zero or negative dp
            // gives 0.
            return Math.round(dp * (AppState.getInstance().getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
        }
        return 0;
    }
    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap, so the caller shares it with
     * the drawable. Any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size,
     * or 1x1 when either intrinsic dimension is not positive.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null)
                return bd.getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {

            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set because a drawable paints only inside its bounds, and they start out
        // empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * A null array gives null, and BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap bytesToBitmap(byte[] data) {

        if (data == null)
            return null;
        else
            return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // Crops the bitmap to the destination aspect ratio (centered horizontally, top-aligned vertically)
    // and scales it to the destination size
    public static Bitmap centerCropScale(Bitmap input, int dstWidth, int dstHeight) {

        // A null input or a non-positive target size gives null instead of an empty bitmap.
        if (input == null || dstWidth <= 0 || dstHeight <= 0) {
            return null;
        }
        int srcWidth = input.getWidth();
        int srcHeight = input.getHeight();

        Rect cropRect;
        float srcDimRatio = ((float) srcWidth) / srcHeight;
        float dstDimRatio = ((float) dstWidth) / dstHeight;

        // Wider source: src 1920x1080 (1.78) to dst 540x600 (0.9) gives newW = 972 and startX =
        // 474, so columns 474 to 1446 are kept. Taller source: src 1080x1920 to dst 540x300 (1.8)
        // gives newH = 600, so the top 1080x600 is kept.
        if (srcDimRatio > dstDimRatio) {
            int newW = (int) ((float) srcHeight * ((float) dstWidth / (float) dstHeight));
            int startX = (srcWidth - newW) / 2;
            cropRect = new Rect(startX, 0, startX + newW, srcHeight);
        } else {
            int newH = (int) ((float) srcWidth / dstDimRatio);
            cropRect = new Rect(0, 0, srcWidth, newH);
        }
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
        // Every call allocates a new RGB_565 output, and the input bitmap is left as it is.
        Bitmap output = Bitmap.createBitmap(dstRect.width(), dstRect.height(), thumbnailConfig);
        Canvas canvas = new Canvas(output);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, which smooths the downscale from the
        // crop rectangle to the target size.
        canvas.drawBitmap(input, cropRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * The all tab screen will display captured screen shots as tab view.
     * This method will crop it to fit the all tab presentation dimensions as expected
     *
     */
    public static Bitmap scaleToTabWidth(Bitmap source, int bmpWidth) {

        Resources resources = AppState.getInstance().getContext().getResources();
        int newHeight = (int) resources.getDimension(R.dimen.awb_all_tabs_grid_item_height);
        int columnCount = resources.getInteger( R.integer.awb_all_tabs_grid_num_columns);
        // The same sizing as captureScreenshot, except that the caller supplies the source width
        // instead of it being read from a capture.
        int newWidth = bmpWidth / columnCount;

        Logger2.logVerbose(TAG,  " wt:" + bmpWidth + "  newHt:" + newHeight + " newWt:" + newWidth + " columnCount:" + columnCount);

        return BitmapUtils.centerCropScale(source, newWidth, newHeight);
    }

    static Bitmap getTrashIcon() {
        if (trashIcon == null) {
            // The icon is tinted white before conversion, so the cached bitmap is already white.
            Drawable drawable = ContextCompat.getDrawable(AppState.getInstance().getContext(), com.ws1.wha.R.drawable.ic_action_trash_fill);
            drawable.setTint(Color.WHITE);
            trashIcon = drawableToBitmap(drawable);
        }
        return trashIcon;
    }

    public static Bitmap cropToTabHeight(Bitmap bmp)
    {
        if(bmp == null)
            return null;
        Resources resources = AppState.getInstance().getContext().getResources();
        int expectedHeight= (int) resources.getDimension(R.dimen.awb_all_tabs_grid_item_height);
        // Keeps the full width and only the top rows, down to the grid item height. A bitmap
        // shorter than that height makes createBitmap throw IllegalArgumentException.
        return Bitmap.createBitmap(bmp,0,0,bmp.getWidth(), expectedHeight);
    }
    /**
     * The all tab screen favctivity will be scale to fit the all tab favcativity dimensions.
     * This method will crop it to fit all tab favcativity dimensions as expected
     *
     */
    public static Bitmap scaleToFavWidth(Bitmap source) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();

        // Unlike captureScreenshot, this reads the display width from a current activity without
        // checking that one exists.
        LanriLorBrowserApp.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int bmpWidth = metrics.widthPixels;

        Resources resources = AppState.getInstance().getContext().getResources();
        // Uses the favourites layout height instead of the tab grid item height. The width is
        // still split by the same column count.
        int newHeight = (int) resources.getDimension(R.dimen.awb_all_tabs_grid_item_fav_layout_height);
        int columnCount = resources.getInteger( R.integer.awb_all_tabs_grid_num_columns);
        int newWidth = bmpWidth / columnCount;

        return BitmapUtils.centerCropScale(source, newWidth, newHeight);
    }

    public static void drawSwipeBackground(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, int actionState)
    {
        // Draws only while a swipe is in progress; drags and the idle state leave the canvas and
        // the row untouched.
        if ( actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            Paint paint = new Paint();
            // Shifts of 10 px or less draw nothing. The icon appears only beyond 100 px, once the
            // revealed strip has room for it.
            if (dX > 10) {
                paint.setARGB(255, 249, 56, 34);
                canvas.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), paint);
                if (dX > 100) {
                    Bitmap icon = BitmapUtils.getTrashIcon();
                    // Centres the icon vertically. A row from 200 to 320 with a 48 px icon gives y
                    // = 200 + (120 - 48) / 2 = 236.
                    float y = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2f;
                    canvas.drawBitmap(icon, itemView.getLeft() + BitmapUtils.dpToPx(16), y, paint);
                }
            } else if (dX < -10) {
                paint.setARGB(255, 249, 56, 34);
                // On a left swipe the strip runs from the right edge, moved left by |dX|, to the
                // right edge.
                canvas.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);
                if (dX < -100) {
                    Bitmap icon = BitmapUtils.getTrashIcon();
                    float y = itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2f;
                    // Right-aligns the icon with a 16 dp inset from the row's right edge.
                    canvas.drawBitmap(icon, itemView.getRight() - BitmapUtils.dpToPx(16) - icon.getWidth(), y, paint);
                }
            }
            // The row fades in step with the distance. dX = -540 on a 1080 px row gives alpha 0.5,
            // and a full-width swipe gives 0.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
    }
}

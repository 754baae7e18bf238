/*
 * Contract for a PDF backend that opens a document from a path or file descriptor, reports page
 * count and size, renders pages to bitmaps, searches text and closes. The nested helpers fill in
 * an omitted password before delegating to the matching open method.
 */
package app.pdf.contract;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;
import com.lanrilor.browser.ui.features.pdf.PdfStatus;
import com.lanrilor.browser.ui.features.pdf.model.SearchResults;

import kotlin.Pair;

public interface PdfRenderer2 {

    public abstract class PdfRendererDefaults {
        /**
         * Bit 2 of defaultsMask marks the password as omitted and replaces it with null, so mask 2
         * opens with no password whatever was passed; a non-null marker is rejected with
         * UnsupportedOperationException.
         */
        public static PdfStatus openDescriptor(PdfRenderer2 renderer, ParcelFileDescriptor descriptor, String password, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPdfRenderer");
            } else {
                if ((defaultsMask & 2) != 0) {
                    password = null;
                }
                return renderer.openDescriptor(descriptor, password);
            }
        }

        public static PdfStatus openFile(PdfRenderer2 renderer, String path, String password, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPdfRenderer");
            } else {
                if ((defaultsMask & 2) != 0) {
                    password = null;
                }
                return renderer.openFile(path, password);
            }
        }
    }

    public abstract int getPageCount();
    public abstract boolean isFeatureEnabled(PdfFeature feature);
    public abstract kotlin.Pair getPageSize();
    public abstract void close();
    public abstract PdfStatus openDescriptor(ParcelFileDescriptor descriptor, String password);
    public abstract PdfStatus openFile(String path, String password);
    /**
     * Renders the page at pageIndex to a Bitmap; only the width is given.
     */
    public abstract Bitmap renderBitmap(int pageIndex, int width);
    public abstract SearchResults search(String query);
}

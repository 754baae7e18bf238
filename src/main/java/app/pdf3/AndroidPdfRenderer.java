/*
 * Wraps Android's PdfRenderer: openFile or openDescriptor must succeed first to set the renderer,
 * then getPageCount and renderPage use it and close releases it. Opening reports exceptions as
 * PdfStatus values instead of throwing them. openFile closes its own descriptor when opening
 * fails. renderPage draws one page per call into a new ARGB_8888 bitmap.
 */
package app.pdf3;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.lanrilor.privacy.ui.features.pdf.PdfStatus;

import java.io.File;
import java.io.IOException;

// Renders PDF pages with Android's PdfRenderer.
public final class AndroidPdfRenderer {

    /**
     * Null until openDescriptor succeeds; renderPage and getPageCount then throw
     * NullPointerException, close only logs it.
     */
    public PdfRenderer renderer;

    // Closes the renderer; failures are only logged.
    public void close() {
        try {
            getRenderer().close();
        } catch (Exception e) {
            Log.e(PdfRenderTags.getTag(), "error closing pdf rendere", e);
        }
    }

    public Bitmap renderPage(int pageIndex, int width) {
        // PdfRenderer allows only one open page at a time, so the page.close() below must run
        // before the next renderPage call can open another page.
        PdfRenderer.Page page =  getRenderer().openPage(pageIndex);

        // scale to the given width keeping the aspect ratio; a width of 0 keeps the page size
        Bitmap bitmap;
        if (width != 0) {
            // The height keeps the page's aspect ratio and is truncated by the int cast. For
            // example, width 300 on a 600x800 page gives (300/600)*800 = 400.
            bitmap = Bitmap.createBitmap(width, (int) (((float) width / page.getWidth()) * page.getHeight()), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        }

        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();

        return bitmap;
    }

    public final PdfRenderer getRenderer() {
        return this.renderer;
    }

    public PdfStatus openDescriptor(ParcelFileDescriptor fileDescriptor) {
        PdfStatus status;
        try {
            // On success the descriptor stays open for the renderer to read from.
            this.setRenderer(new PdfRenderer(fileDescriptor));
            status = PdfStatus.SUCCESS_PDF_FILE_OPEN;
        } catch (SecurityException se) {
            Log.e(PdfRenderTags.getTag(), "security exception", se);
            status = PdfStatus.ERROR_PASSWORD_PROTECTED;
        } catch (IOException ioe) {
            Log.e(PdfRenderTags.getTag(), "error reading renderer", ioe);
            status = PdfStatus.ERROR_READING_PDF;
        } catch (Exception e) {
            Log.e(PdfRenderTags.getTag(), "unknown renderer error", e);
            status = PdfStatus.ERROR_UNKNOWN;
        }
        return status;
    }

    // Open the PDF from a file path.
    public PdfStatus openFile(String pdfFile) {
        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(new File(pdfFile), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfStatus status = openDescriptor(fileDescriptor);
            // On any failure no renderer holds the descriptor, so it is closed here. On success it
            // is left open.
            if (status != PdfStatus.SUCCESS_PDF_FILE_OPEN) {
                try {
                    fileDescriptor.close();
                } catch (IOException closeError) {
                    Log.e(PdfRenderTags.getTag(), "error closing pdf file", closeError);
                }
            }
            return status;

        } catch (IOException ioe) {
            Log.e(PdfRenderTags.getTag(), "error reading renderer", ioe);
            return PdfStatus.ERROR_READING_PDF;
        }
    }

    public int getPageCount() {
        return getRenderer().getPageCount();
    }

    public final void setRenderer(PdfRenderer renderer) {
        this.renderer = renderer;
    }

}

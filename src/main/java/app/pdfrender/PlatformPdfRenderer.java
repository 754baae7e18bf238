/*
 * Adapts the platform PdfRenderer to the PdfRenderer2 contract without password or search support.
 * openFile or openDescriptor sets the renderer field that page count, rendering and close all use,
 * so a successful open must come first. Opening failures are mapped to PdfStatus values rather
 * than thrown. Search and page size return null, and every feature query returns false.
 */
package app.pdfrender;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;
import com.lanrilor.browser.ui.features.pdf.PdfStatus;
import com.lanrilor.browser.ui.features.pdf.model.SearchResults;

import java.io.File;
import java.io.IOException;

import kotlin.Pair;

import app.browser.util2.Logger2;
import app.pdf.contract.PdfRenderer2;

public final class PlatformPdfRenderer implements PdfRenderer2 {

    /**
     * Null until openDescriptor succeeds.
     */
    private PdfRenderer renderer;


    @Override
    public int getPageCount() {
        // This needs a successful open first, because renderer is null until then.
        return renderer.getPageCount();
    }

    @Override
    public SearchResults search(String searchKey) {
        return null;
    }

    @Override
    public Pair getPageSize() {
        return null;
    }

    @Override
    public void close() {
        try {
            // A failure while closing is logged and swallowed.
            renderer.close();
        } catch (Exception exception) {
            Logger2.logErrorWithThrowable(PlatformPdfRenderTag.getLogTag(), "error closing pdf rendere", exception);
        }
    }


    @Override
    public PdfStatus openDescriptor(ParcelFileDescriptor pdfDescriptor, String password) {
        try {
            // The platform constructor takes no password, so an encrypted file raises
            // SecurityException. That exception is reported below as ERROR_PASSWORD_PROTECTED.
            PdfRenderer renderer = new PdfRenderer(pdfDescriptor);
            this.renderer = renderer;
            return PdfStatus.SUCCESS_PDF_FILE_OPEN;
        } catch (SecurityException exception) {
            Logger2.logErrorWithThrowable(PlatformPdfRenderTag.getLogTag(), "security exception", exception);
            return PdfStatus.ERROR_PASSWORD_PROTECTED;
        } catch (IOException exception) {
            Logger2.logErrorWithThrowable(PlatformPdfRenderTag.getLogTag(), "error reading renderer", exception);
            return PdfStatus.ERROR_READING_PDF;
        } catch (Exception exception) {
            Logger2.logErrorWithThrowable(PlatformPdfRenderTag.getLogTag(), "unknown renderer error", exception);
            return PdfStatus.ERROR_UNKNOWN;
        }
    }


    @Override
    public boolean isFeatureEnabled(PdfFeature feature) {
        return false;
    }

    @Override
    public PdfStatus openFile(String filePath, String password) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfStatus status = openDescriptor(descriptor, password);
            if (status != PdfStatus.SUCCESS_PDF_FILE_OPEN) {
                // On failure no renderer holds the descriptor, so it is closed here; on success
                // the renderer keeps it. If close throws, the catch below returns
                // ERROR_READING_PDF instead of the earlier status.
                descriptor.close();
            }
            return status;
        } catch (IOException exception) {
            Logger2.logErrorWithThrowable(PlatformPdfRenderTag.getLogTag(), "error reading renderer", exception);
            return PdfStatus.ERROR_READING_PDF;
        }
    }

    @Override
    public Bitmap renderBitmap(int pageNumber, int width) {
        PdfRenderer.Page page = renderer.openPage(pageNumber);
        Bitmap bitmap;
        if (width != 0) {
            // Height is scaled to keep the aspect ratio: width 306 on a 612x792 page gives height
            // 396. The int cast drops any fraction.
            int height = (int) (1f * width / page.getWidth() * page.getHeight());
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        }
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so the page is closed before the bitmap
        // is returned.
        page.close();
        return bitmap;
    }

}

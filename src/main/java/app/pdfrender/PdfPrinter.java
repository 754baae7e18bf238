/*
 * Prints selected pages of a PDF into a PrintedPdfDocument. The descriptor is opened through the
 * renderer from PdfRenderProvider, and each page index inside the requested ranges is rendered to
 * a bitmap. That bitmap is drawn onto a new print page and overlaid with the watermark text from
 * the SDK settings. The two public fields are filled by member injection in the constructor;
 * printPage dereferences both, so they must be set before printing.
 */
package app.pdfrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.pdf.PrintedPdfDocument;

import com.lanrilor.browser.ui.features.pdf.PdfRenderProvider;
import com.lanrilor.browser.ui.features.pdf.PdfStatus;
import com.lanrilor.browser.ui.views.WatermarkView;

import app.pdf.contract.PdfRenderer2;
import app.sdksettings.SdkSettingsRepository;
import app.state.AppState;

public final class PdfPrinter {

    /**
     * Source of the overlay text drawn on every printed page.
     */
    public SdkSettingsRepository sdkSettingsRepository;
    /**
     * One view is shared by all pages and is re-texted and redrawn for each page.
     */
    public WatermarkView watermarkView;


    public PdfPrinter() {
        // Member injection fills sdkSettingsRepository and watermarkView, which printPage reads
        // through the getters below.
        AppState.getInstance().getSettings().inject(this);
    }

    /**
     * The watermark text is set, the view is measured with the page width and height, and the view
     * is drawn onto this page's canvas.
     */
    private final void drawWatermark(Canvas canvas, String watermarkText, int pageWidth, int pageHeight) {
        getWatermarkView().setText(watermarkText);
        getWatermarkView().measure(pageWidth, pageHeight);
        getWatermarkView().draw(canvas);
    }

    private final boolean isPageInRange(PageRange[] pageRanges, int pageNumber) {
        int length = pageRanges.length;

        for (int index = 0; index < length; ++index) {
            PageRange range = pageRanges[index];
            // Ranges are inclusive at both ends and zero-based like the loop index, so a range
            // 0..2 selects the first three pages. An empty array selects no pages.
            if (pageNumber >= range.getStart() && pageNumber <= range.getEnd()) {
                return true;
            }
        }

        return false;
    }

    public final void printPage(PrintedPdfDocument document, PdfRenderer2 pdfRenderer, int pageNumber) {
        // The source page index is reused as the print page number.
        PdfDocument.Page page = document.startPage(pageNumber);
        Canvas canvas = page.getCanvas();
        // Width 0 renders the bitmap at the page's own size. It is drawn at the top-left corner
        // with no scaling or paint.
        Bitmap bitmap = pdfRenderer.renderBitmap(pageNumber, 0);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, (Paint) null);
        SdkSettingsRepository repository = getSdkSettingsRepository();
        String watermarkText = repository.getOverlayText();
        int pageWidth = document.getPageWidth();
        int pageHeight = document.getPageHeight();
        // The watermark is drawn after the bitmap, so it sits on top of the page content.
        drawWatermark(canvas, watermarkText, pageWidth, pageHeight);
        // Each startPage must be matched by finishPage before the next page is started.
        document.finishPage(page);
    }


    /**
     * Returns the injected repository, or null if injection has not set it.
     */
    public final SdkSettingsRepository getSdkSettingsRepository() {
        SdkSettingsRepository repository = this.sdkSettingsRepository;
        if (repository != null) {

            return repository;
        } else {

            return null;
        }
    }

    /**
     * Returns the injected view, or null if injection has not set it.
     */
    public final WatermarkView getWatermarkView() {
        WatermarkView view = this.watermarkView;
        if (view != null) {

            return view;
        } else {
            return null;
        }
    }

    public PrintedPdfDocument printPdf(PageRange[] pageRanges, ParcelFileDescriptor pfd, PrintedPdfDocument document) {

        PdfRenderer2 pdfRenderer;
        PdfRenderProvider pdfRenderProvider = PdfRenderProvider.INSTANCE;
        pdfRenderer = pdfRenderProvider.getPdfRenderer();

        // Any status other than SUCCESS_PDF_FILE_OPEN returns null, and document is left
        // untouched.
        if (!PdfRenderer2.PdfRendererDefaults.openDescriptor(pdfRenderer, pfd, null, 2, null).equals(PdfStatus.SUCCESS_PDF_FILE_OPEN)) {
            return null;
        } else {
            int i = 0;

            // Every source page is visited and only those inside a range are printed, so range
            // ends past the page count are simply never reached.
            for (int count = pdfRenderer.getPageCount(); i < count; ++i) {
                if (isPageInRange(pageRanges, i)) {
                    this.printPage(document, pdfRenderer, i);
                }
            }

            // On this path the renderer is closed once all pages are drawn. The same document is
            // then returned to the caller.
            pdfRenderer.close();
            return document;
        }
    }

}

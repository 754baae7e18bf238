/*
 * Decides whether a link points to a PDF that can be opened. It infers a MIME type from the link,
 * then tries to open the link with the shared renderer and interprets the resulting status.
 */
package app.pdf6;

import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.ui.features.pdf.PdfRenderProvider;
import com.lanrilor.browser.ui.features.pdf.PdfStatus;

import kotlin.text.StringsKt;

import app.pdf.contract.PdfRenderer2;

import app.pdfrender.PreVPdfRenderer;

public final class PdfChecker {

    public static final PdfChecker INSTANCE = new PdfChecker();

    private PdfChecker() {
    }

    /**
     * Despite the parameter name, the input is a URL passed to getMimeTypeFromUrl; the comparison
     * ignores case, and a null type gives false.
     */
    public static final boolean isPdfMime(String mimeType) {
        String mime = DownloadUtility.getMimeTypeFromUrl(mimeType);
        if (mime != null) {
            return StringsKt.equals(mime, "application/pdf", true);
        }
        return false;
    }

    public final boolean needsPasswordPrompt(boolean openable, PdfStatus status, PdfRenderer2 renderer) {
        // Returns openable unchanged unless the open failed with a PreVPdfRenderer; in that case a
        // password-protected status gives true, so such files still count as openable.
        return (openable || !(renderer instanceof PreVPdfRenderer)) ? openable : status == PdfStatus.ERROR_PASSWORD_PROTECTED;
    }

    public static final boolean isPdfOpenable(String link) {
        if (isPdfMime(link)) {
            PdfRenderProvider pdfRenderProvider = PdfRenderProvider.INSTANCE;
            PdfRenderer2 pdfRenderer = pdfRenderProvider.getPdfRenderer();
            PdfStatus status = PdfRenderer2.PdfRendererDefaults.openFile(pdfRenderer, link, null, 2, null);
            boolean result = INSTANCE.needsPasswordPrompt(status == PdfStatus.SUCCESS_PDF_FILE_OPEN, status, pdfRenderer);
            // Closed once the status has been evaluated.
            pdfRenderer.close();
            return result;
        }
        return false;
    }
}

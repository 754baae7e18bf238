/*
 * Provides an init hook with an empty body, which PreVPdfRenderer calls before creating renderers.
 */
package app.pdfrender;

public abstract class PdfRenderInit {

    public static void init() {
    }
}

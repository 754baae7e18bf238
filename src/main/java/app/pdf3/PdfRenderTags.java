package app.pdf3;

/**
 * Log tag for the PDF renderer.
 */
public abstract class PdfRenderTags {

    /**
     * Shared tag for all log output of AndroidPdfRenderer.
     */
    private static final String tag = "AndroidPdfRenderStrategy";

    public static final String getTag() {
        return tag;
    }
}

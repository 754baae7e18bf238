/*
 * Builds the log tag once from "AndroidPdfRenderStrategy"; PreVPdfRenderer uses it for all its
 * error logging.
 */
package app.pdfrender;

import app.browser.util2.LogTagBuilder;

public abstract class PdfRenderStrategyTag {

    private static final String logTag = LogTagBuilder.tagFor("AndroidPdfRenderStrategy");

    public static final String getLogTag() {
        return logTag;
    }
}

/*
 * Builds the log tag once from "AndroidPdfRenderStrategyLegacy"; PlatformPdfRenderer uses it for
 * all its error logging.
 */
package app.pdfrender;

import app.browser.util2.LogTagBuilder;

public abstract class PlatformPdfRenderTag {

    private static final String logTag = LogTagBuilder.tagFor("AndroidPdfRenderStrategyLegacy");

    public static final String getLogTag() {
        return logTag;
    }
}

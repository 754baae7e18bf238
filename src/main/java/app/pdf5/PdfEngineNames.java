/*
 * Supplies the log tag for the PDF render engine, built once from LogTagBuilder when the class
 * loads.
 */
package app.pdf5;

import app.browser.util2.LogTagBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class PdfEngineNames {

    @NotNull private static final String TAG =
            LogTagBuilder.tagFor("PdfRenderEngineImpl");

    @NotNull
    public static final String getTag() {
        return TAG;
    }

}

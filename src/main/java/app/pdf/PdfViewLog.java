package app.pdf;

import app.browser.util2.LogTagBuilder;

public abstract class PdfViewLog {

    private static final String TAG = LogTagBuilder.tagFor("PdfViewAdapter");

    /**
     * Returns the tag used for logging in the PDF view adapter.
     *
     * @return The tag string.
     */
    public static final String getTag(){
        return TAG;
    }
}

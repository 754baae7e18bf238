/*
 * Creates a fresh LoadParams builder, which PreVPdfRenderer uses to open password-protected files.
 */
package app.pdfrender;

import android.graphics.pdf.LoadParams;

public abstract class LoadParamsFactory {

    public static LoadParams.Builder newLoadParamsBuilder() {
        return new LoadParams.Builder();
    }

}

/*
 * Creates a RenderParams builder for a given render mode, which PreVPdfRenderer supplies for each
 * page it renders.
 */
package app.pdfrender;

import android.graphics.pdf.RenderParams;

public abstract class RenderParamsFactory {

    public static RenderParams.Builder newRenderParamsBuilder(int renderMode) {
        return new RenderParams.Builder(renderMode);
    }

}

/*
 * Wraps the PdfRendererPreV constructor that takes LoadParams, which PreVPdfRenderer uses when a
 * non-empty password is given. IOException from opening passes to the caller.
 */
package app.pdfrender;

import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRendererPreV;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public abstract class PreVRendererWithParamsFactory {

    public static PdfRendererPreV createPreVRendererWithParams(ParcelFileDescriptor fileDescriptor, LoadParams params) throws IOException {
        return new PdfRendererPreV(fileDescriptor, params);
    }

}

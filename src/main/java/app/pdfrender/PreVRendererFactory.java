/*
 * Wraps the PdfRendererPreV constructor for a descriptor without load parameters. IOException from
 * opening passes to the caller.
 */
package app.pdfrender;

import android.graphics.pdf.PdfRendererPreV;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public abstract class PreVRendererFactory {

    public static PdfRendererPreV createPreVRenderer(ParcelFileDescriptor fileDescriptor) throws IOException {
        return new PdfRendererPreV(fileDescriptor);
    }

}

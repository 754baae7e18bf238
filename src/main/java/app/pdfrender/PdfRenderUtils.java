/*
 * Declares an abstract class with no members, so it offers nothing to call.
 */
package app.pdfrender;

public abstract class PdfRenderUtils {
}

/*
 * Exposes one fixed engine name through a static getter.
 */
package app.pdf2;

public abstract class PdfRenderEngineNames {
    private static final String engineName = "PdfRenderEngineImpl";

    public static final String getEngineName() {
        return engineName;
    }
}

package app.pdf.contract;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;

import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * View-side contract for a PDF: state getters, feature checks, page rendering, reload and source
 * selection.
 */
public interface PdfViewHost {
    public abstract Flow getErrorState();
    public abstract Flow getLoadState();
    public abstract Flow getPageState();
    public abstract Flow getProgressState();
    public abstract boolean isFeatureSupported(PdfFeature feature);
    public abstract int getPageCount();
    public abstract void reload();
    /**
     * Renders the page at pageIndex and hands the results to the two callbacks.
     */
    public abstract void renderPage(int pageIndex, Function1 callback, Function2 callback2);
    public abstract void saveValue(String key, String value);
    public abstract void setSource(String source);
}

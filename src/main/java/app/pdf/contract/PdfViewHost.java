package app.pdf.contract;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;

import eq.f_2;

import lp.l_2;
import lp.p_2;

/**
 * View-side contract for a PDF: state getters, feature checks, page rendering, reload and source
 * selection.
 */
public interface PdfViewHost {
    public abstract f_2 getErrorState();
    public abstract f_2 getLoadState();
    public abstract f_2 getPageState();
    public abstract f_2 getProgressState();
    public abstract boolean isFeatureSupported(PdfFeature feature);
    public abstract int getPageCount();
    public abstract void reload();
    /**
     * Renders the page at pageIndex and hands the results to the two callbacks.
     */
    public abstract void renderPage(int pageIndex, l_2 callback, p_2 callback2);
    public abstract void saveValue(String key, String value);
    public abstract void setSource(String source);
}

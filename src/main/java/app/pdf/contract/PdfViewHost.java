/*
 * Apart from getPageCount and isFeatureSupported, every method returns nothing, and state is
 * exposed as four kotlinx Flow streams for search results, load, page and open result.
 */
package app.pdf.contract;

import com.lanrilor.browser.ui.features.pdf.PdfFeature;

import kotlinx.coroutines.flow.Flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * View-side contract for a PDF: state getters, feature checks, page rendering, opening, closing and
 * search.
 */
public interface PdfViewHost {
    public abstract Flow getSearchResultsState();
    public abstract Flow getLoadState();
    public abstract Flow getPageState();
    public abstract Flow getOpenResultState();
    public abstract boolean isFeatureSupported(PdfFeature feature);
    public abstract int getPageCount();
    public abstract void close();
    /**
     * Takes a one-argument and a two-argument callback alongside the page index.
     */
    public abstract void renderPage(int pageIndex, Function1 callback, Function2 callback2);
    public abstract void openFile(String path, String password);
    public abstract void search(String query);
}

/*
 * Search contract for a PDF: exposes document and view search state, turns renderer search results
 * into find-in-page results, and clears them.
 */
package app.pdf.contract;

import com.lanrilor.browser.ui.features.pdf.model.SearchResults;

import pdf.search.FindInPageResult;
import pdf.search.SearchData;

public interface PdfSearchHost {
    public abstract SearchData getDocumentState();
    public abstract SearchData getViewState();
    public abstract FindInPageResult search(SearchResults searchResults);
    public abstract void clearSearch();
}

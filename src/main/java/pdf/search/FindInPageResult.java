/*
 * Pairs the PDF search results with their search data as a value object: equality, hash and text
 * form all use both fields.
 */
package pdf.search;

import kotlin.jvm.internal.Intrinsics;

public final class FindInPageResult {

    private final com.lanrilor.browser.ui.features.pdf.model.SearchResults searchResults;
    /**
     * This field can be changed through setSearchData, which alters equals and hashCode; do not
     * change it while the object sits in a hash-based collection.
     */
    private SearchData searchData;

    public FindInPageResult(com.lanrilor.browser.ui.features.pdf.model.SearchResults searchResults, SearchData searchData) {
        this.searchResults = searchResults;
        this.searchData = searchData;
    }

    public final SearchData getSearchData() {
        return this.searchData;
    }

    public final com.lanrilor.browser.ui.features.pdf.model.SearchResults getSearchResults() {
        return this.searchResults;
    }

    public final void setSearchData(SearchData searchData) {
        this.searchData = searchData;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FindInPageResult)) {
            return false;
        }
        FindInPageResult findInPageResult = (FindInPageResult) obj;
        if (!Intrinsics.areEqual(this.searchResults, findInPageResult.searchResults)) {
            return false;
        }
        return Intrinsics.areEqual(this.searchData, findInPageResult.searchData);
    }

    public int hashCode() {
        // Combines both field hashes with the usual 31 multiplier, so objects equal by both fields
        // hash alike.
        return (this.searchResults.hashCode() * 31) + this.searchData.hashCode();
    }

    public String toString() {
        return "FindInPageResult(searchResults=" + this.searchResults + ", searchData=" + this.searchData + ")";
    }
}

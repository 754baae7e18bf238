package app.pdf5;

import android.graphics.RectF;

import com.lanrilor.browser.ui.features.pdf.model.SearchResults;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

import app.pdf.contract.PdfSearchHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pdf.search.FindInPageResult;
import pdf.search.SearchData;

import kotlin.collections.CollectionsKt;

/**
 * Tracks the active match of an in-document search and navigates across matches on all pages.
 * Matches are indexed in [SearchResults]; [search] starts a query, [getDocumentState] and
 * [getViewState] step to the next and previous match.
 */
public final class PdfSearchProcessor implements PdfSearchHost {

    /** Active match lookup built from search output; cleared when a new query starts. */
    private SearchResults results;

    /** Page currently associated with the highlighted match (PDF page index). */
    private int currentPage;

    /** Index of the active match within the list for [currentPage]. */
    private int currentMatchIndex;

    /** Sequential document match cursor, from 1 through [totalMatches]. */
    private int overallPosition;

    /** Total number of available matches for the current query. */
    private int totalMatches;

    @NotNull
    private final String TAG = LogTagBuilder.tagFor("PdfSearchProcessor");

    @Nullable
    @Override
    public FindInPageResult search(SearchResults results) {
        // Runs first, so a null or empty argument leaves all counters at 0 and returns null.
        if (results == this.results) {
            this.results = null;
        }
        clearSearch();
        FindInPageResult findInPageResult = null;
        if (results != null && !results.isEmpty()) {
            this.results = results;
            this.overallPosition = 1;
            List bounds = new ArrayList();

            // Gathers every page's match list only to count matches. Example: 3 rects on one page
            // and 1 on another give totalMatches 4.
            for (Map.Entry entry : results.entrySet()) {
                CollectionsKt.addAll(bounds, (Iterable) entry.getValue());
            }

            this.totalMatches = bounds.size();
            this.currentPage = results.getFirstPageNo();
            // currentMatchIndex stays 0 from clearSearch, so the first match is index 0 of
            // currentPage.
            findInPageResult = new FindInPageResult(results, new SearchData(this.currentPage, results.getFirstRect(), this.overallPosition, this.totalMatches, false));
        }

        return findInPageResult;
    }

    @Override
    public void clearSearch() {
        // Clears the held map in place, so a caller still holding that SearchResults sees it
        // emptied.
        AbstractMap currentResults = this.results;
        if (currentResults != null) {
            currentResults.clear();
        }

        this.overallPosition = 0;
        this.currentPage = 0;
        this.currentMatchIndex = 0;
        this.totalMatches = 0;
    }

    @Nullable
    @Override
    public SearchData getViewState() {
        // Steps backward. getDocumentState is the one that steps forward.
        return this.navigateMatch(false);
    }

    @Nullable
    @Override
    public SearchData getDocumentState() {
        return this.navigateMatch(true);
    }

    private final SearchData navigateMatch(boolean isForward) {
        if (this.totalMatches != 0) {
            // There is no wrap-around. Stepping past either end returns null and leaves every
            // cursor unchanged.
            if ((isForward && this.overallPosition == this.totalMatches) || (!isForward && this.overallPosition <= 1)) {
                return null;
            }

            try {
                SearchResults currentResults = this.results;
                List matches = currentResults != null ? currentResults.getPageOrEmpty(this.currentPage) : null;
                if (isForward) {
                    // Cursors move before the page check, and a page change then resets the index.
                    ++this.currentMatchIndex;
                    ++this.overallPosition;
                } else {
                    --this.currentMatchIndex;
                    --this.overallPosition;
                }
                if (this.currentMatchIndex >= (matches != null ? matches.size() : 0)) {
                    // Past the last match of this page: move on to the next page that has matches
                    do {
                        ++this.currentPage;
                        this.currentMatchIndex = 0;
                        SearchResults nextResults = this.results;
                        matches = nextResults != null ? nextResults.getPageOrEmpty(this.currentPage) : null;
                    } while (matches == null || matches.isEmpty());
                } else if (this.currentMatchIndex < 0) {
                    // Before the first match of this page: move back to the last match of an earlier page
                    do {
                        --this.currentPage;
                        SearchResults previousResults = this.results;
                        matches = previousResults != null ? previousResults.getPageOrEmpty(this.currentPage) : null;
                        if (matches != null) {
                            this.currentMatchIndex = matches.size() - 1;
                        }
                    } while ((matches == null || matches.isEmpty()) && this.currentPage > 0);
                }

                return new SearchData(this.currentPage, matches != null ? (RectF) matches.get(this.currentMatchIndex) : null, this.overallPosition, this.totalMatches, isForward);
            } catch (Throwable error) {
                Logger2.logError(this.TAG, "Error while navigating matches: " + error.getMessage());
            }
        }

        return null;
    }

}

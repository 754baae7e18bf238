package app.pdf.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.viewmodel3.LazyCoroutineConfig;
import com.lanrilor.browser.ui.views.HighlightImageView;
import kotlin.Pair;
import com.lanrilor.browser.ui.features.pdf.model.SearchResults;
import pdf.search.SearchData;

/**
 * PDF search (the viewer's search toolbar): the renderer's matches are counted over all pages, and the
 * next/previous buttons step through them page by page, skipping pages without a match and stopping at
 * either end. (The renderer's own text search runs in the native PdfRenderer, see the README.)
 */
@RunWith(RobolectricTestRunner.class)
public class PdfSearchViewModelTest {

    @Test
    public void matchesAreCountedAndSteppedThroughAcrossPages() {
        RectF first = new RectF(1, 1, 2, 2);
        RectF second = new RectF(3, 3, 4, 4);
        RectF third = new RectF(5, 5, 6, 6);
        SearchResults results = new SearchResults();
        results.put(0, List.of(first, second));
        results.put(1, List.of());
        results.put(2, List.of(third));
        PdfSearchViewModel viewModel = new PdfSearchViewModel(new LazyCoroutineConfig());

        viewModel.showSearchResults(results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SearchData found = viewModel.getSearchResults().getValue().getSearchData();
        assertEquals(new SearchData(0, first, 1, 3, false), found);
        assertFalse(viewModel.getLoading().getValue());

        viewModel.refreshHighlights();
        assertSame(second, viewModel.getHighlights().getValue().getSearchBounds());
        viewModel.refreshHighlights();
        assertEquals(new SearchData(2, third, 3, 3, true), viewModel.getHighlights().getValue());
        viewModel.refreshHighlights();
        assertNull(viewModel.getHighlights().getValue());

        viewModel.refreshPageRects();
        assertEquals(new SearchData(0, second, 2, 3, false), viewModel.getHighlights().getValue());
        viewModel.refreshPageRects();
        viewModel.refreshPageRects();
        assertNull(viewModel.getHighlights().getValue());
    }

    @Test
    public void clearingTheQueryDropsThePendingSearch() {
        PdfSearchViewModel viewModel = new PdfSearchViewModel(new LazyCoroutineConfig());
        // The typed query waits 600 ms; clearing the box first drops it (it never reaches the engine).
        viewModel.scheduleSearch("annual report");
        viewModel.scheduleSearch("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewModel.getLoading().getValue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertNull(viewModel.getSearchResults().getValue());
        assertFalse(viewModel.getLoading().getValue());
    }

    @Test
    public void aMatchOnAPortraitPageIsMappedToItsPlaceOnThePageView() {
        // The scroll to a match maps its rectangle from renderer to bitmap size: a 600x800 page drawn at 1200x1600.
        HighlightImageView page = new HighlightImageView(RuntimeEnvironment.getApplication());
        page.setPdfRendererWidthHeight(new Pair<>(600, 800));
        page.setPdfBitMapWidthHeight(new Pair<>(1200, 1600));
        assertEquals(new RectF(20, 40, 60, 80), page.mapRectToView(new RectF(10, 20, 30, 40)));
    }
}

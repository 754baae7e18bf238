package app.bookmarks3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmark2.BookmarkStore;
import app.bookmark2.StoredBookmarks;
import app.bookmark3.BookmarkListLoader;
import app.bookmarks2.BrowserEntry;
import app.browser.util2.NetworkUtils;
import app.history2.BrowsingHistoryStore;
import app.viewmodel3.LazyCoroutineConfig;
import com.lanrilor.browser.config.bookmark.BookmarkV2;

/**
 * Landing bookmarks: the landing page (BookmarkLandingFragment) shows every bookmark, the edit view
 * (EditLandingFragment) shows them editable, and changes after the first load are merged into one
 * reload a moment after the last. Deleting and reordering write airwatchdb.db, which can't open here.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListViewModelTest {

    private BookmarkListLoader loader;

    @Before
    public void setUp() {
        StoredBookmarks.setUp(new BookmarkV2(1L, "Intranet", "https://localhost/intranet", false, 0),
                new BookmarkV2(2L, "Portal", "https://localhost/portal", true, 0));
        loader = new BookmarkListLoader(BookmarkStore.getInstance(), BrowsingHistoryStore.obtain());
    }

    @After
    public void tearDown() {
        StoredBookmarks.store();
    }

    private static List<BrowserEntry.BookmarkEntry> await(BookmarkListViewModel viewModel) throws InterruptedException {
        for (int i = 0; i < 200 && viewModel.getBookmarksView().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getBookmarksView().getValue();
    }

    @Test
    public void landingShowsAllBookmarksAndTheEditViewMarksThemEditable() throws Exception {
        NonCancellableTask landing = new NonCancellableTask(loader, new LazyCoroutineConfig());
        landing.onDataChanged();
        List<BrowserEntry.BookmarkEntry> shown = await(landing);
        assertEquals(2, shown.size());
        assertEquals(1, shown.get(0).getKind());
        assertEquals(0, shown.get(1).getKind());
        assertFalse(shown.get(0).getSelected());

        BookmarkEditViewModel edit = new BookmarkEditViewModel(loader, new LazyCoroutineConfig());
        edit.onDataChanged();
        assertTrue(await(edit).get(1).getSelected());
    }

    @Test
    public void laterChangesAreMergedIntoOneDelayedReload() throws Exception {
        NonCancellableTask landing = new NonCancellableTask(loader, new LazyCoroutineConfig());
        landing.onDataChanged();
        assertEquals(2, await(landing).size());

        StoredBookmarks.store(new BookmarkV2(3L, "Handbook", "https://localhost/handbook", false, 0));
        landing.onDataChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkUtils.INSTANCE.getTimeoutMillis() / 2));
        landing.onDataChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkUtils.INSTANCE.getTimeoutMillis() - 10));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, landing.getBookmarksView().getValue().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < 200 && landing.getBookmarksView().getValue().size() == 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Handbook", landing.getBookmarksView().getValue().get(0).getTitle());
    }
}

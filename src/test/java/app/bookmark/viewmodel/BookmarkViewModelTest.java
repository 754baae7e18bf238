package app.bookmark.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmark2.BookmarkStore;
import app.bookmark2.StoredBookmarks;
import app.bookmark3.BookmarkManager;
import app.bookmarks2.BookmarkDataModel;
import app.viewmodel3.LazyCoroutineConfig;
import com.lanrilor.browser.config.bookmark.BookmarkV2;

/**
 * Bookmark lists: PersonalBookmarkFragment's view model lists the store's personal bookmarks and its
 * search box narrows them by name or url; ManagedBookmarkFragment's lists the console's ones that have a url.
 * The store's rows come from airwatchdb.db, which can't open here (see the README), so the test puts
 * them in the store's cache the way its reload does.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkViewModelTest {

    @Before
    public void setUp() {
        StoredBookmarks.setUp(
                new BookmarkV2(1L, "Intranet", "https://localhost/intranet", false, 0),
                new BookmarkV2(2L, "Portal", "https://localhost/portal", true, 0),
                new BookmarkV2(3L, "Wiki", "https://localhost/wiki", false, 0),
                new BookmarkV2(4L, "Managed empty", "", true, 0));
    }

    @After
    public void tearDown() {
        StoredBookmarks.store();
    }

    private static List<String> listed(BookmarkViewModel viewModel) throws InterruptedException {
        viewModel.requestAllBookmarks();
        for (int i = 0; i < 200 && viewModel.getLiveBookmarks().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return names(viewModel.getLiveBookmarks().getValue());
    }

    private static List<String> names(List<BookmarkDataModel> list) {
        List<String> names = new ArrayList<>();
        for (BookmarkDataModel m : list) {
            names.add(m.getBookmarkName());
        }
        return names;
    }

    @Test
    public void personalBookmarksAreListedAndFiltered() throws Exception {
        DefaultBookmarkViewModel viewModel = new DefaultBookmarkViewModel(
                new BookmarkManager(BookmarkStore.getInstance()), new LazyCoroutineConfig());
        assertEquals(List.of("Intranet", "Wiki"), listed(viewModel));

        viewModel.filterBookmarks("WIKI");
        assertEquals(List.of("Wiki"), names(viewModel.getLiveBookmarks().getValue()));
        viewModel.filterBookmarks("localhost/intra");
        assertEquals(List.of("Intranet"), names(viewModel.getLiveBookmarks().getValue()));
        viewModel.filterBookmarks("");
        assertEquals(2, viewModel.getBookmarkCount());
    }

    @Test
    public void managedListHoldsOnlyConsoleBookmarksWithAUrl() throws Exception {
        assertEquals(List.of("Portal"), listed(new BookmarkFilter(
                new BookmarkManager(BookmarkStore.getInstance()), new LazyCoroutineConfig())));
    }
}

package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bookmark2.BookmarkStore;
import app.bookmark2.StoredBookmarks;
import app.bookmark3.BookmarkGateway;
import app.bookmarks.BookmarkTaskLauncher;
import app.browser.util2.FavIconStore;
import app.viewmodel3.LazyCoroutineConfig;
import com.lanrilor.browser.config.bookmark.BookmarkV2;

/**
 * Editing a personal bookmark (EditBookmarkActivity's view model): saving it unchanged, or changed only
 * in case, writes nothing and says so. A real edit is written to airwatchdb.db, which can't open here.
 */
@RunWith(RobolectricTestRunner.class)
public class EditBookmarkViewModelTest {

    @After
    public void tearDown() {
        StoredBookmarks.store();
    }

    @Test
    public void unchangedEditIsNotSaved() throws Exception {
        Application app = StoredBookmarks.setUp(new BookmarkV2(1L, "Wiki", "https://localhost/wiki", false, 0));
        EditBookmarkViewModel viewModel = new EditBookmarkViewModel(new BookmarkGateway(BookmarkStore.getInstance()),
                BookmarkTaskLauncher.getInstance(), FavIconStore.obtain(app), new LazyCoroutineConfig());

        viewModel.setNameAndUrl("Wiki", "https://localhost/wiki");
        viewModel.getNameField().set("WIKI");
        viewModel.getUrlField().set("https://LOCALHOST/wiki");
        viewModel.validateAndSave();
        for (int i = 0; i < 200 && viewModel.getIntentUrlErrorEvent().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("editedBookmarkIsSame", viewModel.getIntentUrlErrorEvent().getValue());
        assertNull(viewModel.getResultState().getValue());
        // a real edit on the same screen afterwards still counts
        assertTrue(viewModel.isBookmarkChanged("Wiki pages", "https://localhost/wiki"));
    }
}

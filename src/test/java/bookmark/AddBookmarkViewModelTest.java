package bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;


import org.junit.After;
import org.junit.Before;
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
 * Adding a personal bookmark (AddBookmarkActivity's view model): empty fields are refused, and so is a
 * url the console pushed or one bookmarked already, the domain compared in lower case. Storing a new
 * one goes to airwatchdb.db, which can't open here (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AddBookmarkViewModelTest {

    private AddBookmarkViewModel viewModel;

    @Before
    public void setUp() {
        Application app = StoredBookmarks.setUp(
                new BookmarkV2(1L, "Wiki", "https://localhost/wiki", false, 0),
                new BookmarkV2(2L, "Portal", "https://localhost/portal", true, 0));
        viewModel = new AddBookmarkViewModel(new BookmarkGateway(BookmarkStore.getInstance()),
                BookmarkTaskLauncher.getInstance(), FavIconStore.obtain(app), new LazyCoroutineConfig());
    }

    @After
    public void tearDown() {
        StoredBookmarks.store();
    }

    private static String await(LiveData<String> event) throws InterruptedException {
        for (int i = 0; i < 200 && event.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return event.getValue();
    }

    private String save(String name, String url) throws InterruptedException {
        viewModel.getIntentUrlErrorEvent().setValue(null);
        viewModel.getNameField().set(name);
        viewModel.getUrlField().set(url);
        viewModel.validateAndSave();
        return await(viewModel.getIntentUrlErrorEvent());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        viewModel.setNameAndUrl("Docs", null);
        assertEquals("bookmarkIntentUrlEmpty", await(viewModel.getIntentUrlErrorEvent()));

        viewModel.getUrlField().set("https://localhost/docs");
        viewModel.validateAndSave();
        assertEquals("bookmarkNameEmpty", await(viewModel.getErrorEvent()));
        viewModel.getErrorEvent().setValue(null);
        viewModel.getNameField().set("Docs");
        viewModel.getUrlField().set("");
        viewModel.validateAndSave();
        assertEquals("bookmarkUrlEmpty", await(viewModel.getErrorEvent()));
    }

    @Test
    public void predefinedAndExistingUrlsAreRefused() throws Exception {
        assertEquals("predefinedBookmark", save("Mine", "https://LOCALHOST/portal"));
        assertEquals("editedBookmarkIsSame", save("Wiki again", "https://Localhost/wiki"));
    }
}

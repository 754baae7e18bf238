package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookmarks2.BrowserEntry;
import app.di.DaggerAppComponent;
import app.state.AppState;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.bookmark.BookmarkV2;

/** Landing bookmarks being edited: each grid item shows its bookmark, and only a personal one offers its delete icon. */
@RunWith(RobolectricTestRunner.class)
public class ImageItemBindingTest {

    private ImageItemBinding bind(BookmarkV2 bookmark, boolean selected, AtomicInteger clicks) {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        View root = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme))
                .inflate(R.layout.bookmark_landing_grid_item, null, false);
        ImageItemBinding binding = new ImageItemBinding(null, root);
        binding.setItem(new BrowserEntry.BookmarkEntry(bookmark, selected));
        binding.setViewModel(clicks::incrementAndGet);
        binding.executePendingBindings();
        return binding;
    }

    @Test
    public void personalBookmarkShowsTitleAndDeletesOnTap() {
        AtomicInteger clicks = new AtomicInteger();
        ImageItemBinding binding = bind(new BookmarkV2(1L, "Intranet", "https://localhost/", false, 0), true, clicks);

        assertEquals("Intranet", binding.title.getText().toString());
        assertEquals(View.VISIBLE, binding.icon.getVisibility());
        assertTrue(binding.icon.isClickable());
        binding.icon.performClick();
        assertEquals(1, clicks.get());
    }

    @Test
    public void predefinedBookmarkCannotBeDeleted() {
        ImageItemBinding binding = bind(new BookmarkV2(1L, "Portal", "https://localhost/p", true, 0), true, new AtomicInteger());
        assertEquals(View.VISIBLE, binding.icon.getVisibility());
        assertFalse(binding.icon.isClickable());

        binding = bind(new BookmarkV2(1L, "Portal", "https://localhost/p", false, 0), false, new AtomicInteger());
        assertEquals(View.GONE, binding.icon.getVisibility());
    }
}

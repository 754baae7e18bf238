package app.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.history2.BrowsingHistoryStore;
import app.state.AppState;
import app.viewmodel3.LazyCoroutineConfig;
import com.lanrilor.browser.ui.features.HistoryItem;
import com.lanrilor.browser.ui.history.HistoryFragment;
import com.lanrilor.browser.ui.history.HistoryListAdapter;

/**
 * History screen (HistoryFragment's view model): visits are listed newest first and the search box
 * narrows them by title or url, whatever the case. Recording and clearing write airwatchdb.db, which
 * can't open here (see the README), so the store is filled the way its reload fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryItemViewModelTest {

    @After
    public void tearDown() {
        BrowsingHistoryStore.obtain().replaceAll(new LinkedHashMap<>());
    }

    private static List<String> titles(List<HistoryItemData> items) {
        List<String> titles = new ArrayList<>();
        for (HistoryItemData item : items) {
            titles.add(item.getHistoryTitle());
        }
        return titles;
    }

    private static HistoryItemViewModel loadedViewModel(Map<Date, HistoryItem> visits) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        BrowsingHistoryStore.obtain().replaceAll(visits);

        HistoryItemViewModel viewModel = new HistoryItemViewModel(new HistoryManager(), new LazyCoroutineConfig());
        viewModel.loadItems();
        for (int i = 0; i < 200 && viewModel.getLiveItems().getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel;
    }

    @Test
    public void visitsAreListedNewestFirstAndSearched() throws Exception {
        Map<Date, HistoryItem> visits = new LinkedHashMap<>();
        visits.put(new Date(1000L), new HistoryItem(1000L, "Home", "https://localhost/"));
        visits.put(new Date(3000L), new HistoryItem(3000L, "Wiki", "https://localhost/wiki"));
        visits.put(new Date(2000L), new HistoryItem(2000L, "Mail", "https://localhost/mail"));
        visits.put(new Date(4000L), new HistoryItem(4000L, "Blank", ""));
        HistoryItemViewModel viewModel = loadedViewModel(visits);
        assertEquals(List.of("Wiki", "Mail", "Home"), titles(viewModel.getLiveItems().getValue()));
        assertEquals(3000L, viewModel.getItems().get(0).getHistoryDate());

        viewModel.filter("MAIL");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Mail"), titles(viewModel.getLiveItems().getValue()));
        viewModel.filter("localhost/w");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Wiki"), titles(viewModel.getLiveItems().getValue()));
        viewModel.filter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, viewModel.getItemCount());
    }

    @Test
    public void removingASearchResultDropsThatVisitOnly() throws Exception {
        Map<Date, HistoryItem> visits = new LinkedHashMap<>();
        visits.put(new Date(1000L), new HistoryItem(1000L, "Home", "https://localhost/"));
        visits.put(new Date(2000L), new HistoryItem(2000L, "Mail", "https://localhost/mail"));
        HistoryItemViewModel viewModel = loadedViewModel(visits);
        viewModel.filter("home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", viewModel.removeItem(0).getHistoryTitle());
        assertEquals(List.of("Mail"), titles(viewModel.getItems()));
    }

    @Test
    public void yesterdayHeaderShowsYesterdaysDate() {
        HistoryListAdapter adapter = new HistoryListAdapter(new HistoryFragment(), RuntimeEnvironment.getApplication());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String date = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(yesterday.getTime());

        assertEquals("Yesterday - " + date,
                adapter.getTimestampTitle(HistoryListAdapter.TIMESTAMP.YESTERDAY.getValue()));
    }

    @Test
    public void aSerializedVisitReadsBackWithItsTitleAndUrl() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new HistoryItem(1000L, "Home", "https://localhost/"));
        }
        HistoryItem read = (HistoryItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("Home", read.getTitle());
        assertEquals("https://localhost/", read.getUrl());
    }
}

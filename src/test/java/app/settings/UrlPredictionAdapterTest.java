package app.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.history2.BrowsingHistoryStore;
import app.state.AppState;
import com.lanrilor.browser.ui.features.HistoryItem;

/**
 * Address bar suggestions: the visited pages, newest first and once per URL, whose URL contains
 * the typed text or whose title starts with it, in any case.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlPredictionAdapterTest {

    @After
    public void tearDown() {
        BrowsingHistoryStore.Companion.obtain().getMap().clear();
    }

    private static void visited(long time, String title, String url) {
        BrowsingHistoryStore.Companion.obtain().getMap().put(new Date(time), new HistoryItem(title, url));
    }

    private static List<String> suggestions(UrlPredictionAdapter adapter, String typed) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        adapter.getFilter().filter(typed, count -> done.set(true));
        for (int i = 0; i < 200 && !done.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            urls.add(((HistoryItem) adapter.getItem(i)).getUrl());
        }
        return urls;
    }

    @Test
    public void typedTextMatchesVisitedUrlsAndTitles() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        visited(1000, "Payroll", "https://hr.example/pay");
        visited(2000, "Intranet home", "https://intranet.example/");
        visited(3000, "Team wiki", "https://wiki.example/Intranet-guide");
        visited(4000, "Intranet home", "https://intranet.example/");
        visited(5000, "Benefits", "https://hr.example/benefits");

        UrlPredictionAdapter adapter = new UrlPredictionAdapter(app);
        assertEquals(List.of("https://hr.example/benefits", "https://intranet.example/",
                "https://wiki.example/Intranet-guide", "https://hr.example/pay"), suggestions(adapter, ""));
        assertEquals(List.of("https://intranet.example/", "https://wiki.example/Intranet-guide"),
                suggestions(adapter, "INTRANET"));
        assertEquals(List.of("https://hr.example/pay"), suggestions(adapter, "pay"));
        assertEquals(List.of(), suggestions(adapter, "home"));
    }

    @Test
    public void aVisitedPageWithNoTitleStillMatchesByUrl() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        visited(1000, null, "https://intranet.example/untitled");
        visited(2000, "Intranet home", "https://intranet.example/");

        assertEquals(List.of("https://intranet.example/", "https://intranet.example/untitled"),
                suggestions(new UrlPredictionAdapter(app), "intranet"));
    }
}

package app.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.di.DaggerAppComponent;
import app.download.DownloadStore;
import app.state.AppState;
import com.lanrilor.browser.config.download.DownloadItem;

/**
 * Download list screen (DownloadActivity's view model): downloads are listed newest first, the search
 * box narrows them by file name, and only finished or failed ones can be selected. The records come
 * from airwatchdb.db, which can't open here (see the README), so the store is filled the way its load
 * fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListViewModelTest {

    @After
    public void tearDown() {
        DownloadStore.getInstance().setDownloads(new LinkedHashMap<>());
    }

    private static DownloadItem item(Application app, long time, String name, int progress) throws Exception {
        File file = new File(app.getFilesDir(), "obf" + time);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return new DownloadItem(time, name, file.getPath(), progress, null, 0);
    }

    private static List<String> names(List<DownloadItemDataModel> items) {
        List<String> names = new ArrayList<>();
        for (DownloadItemDataModel item : items) {
            names.add(item.getFileName());
        }
        return names;
    }

    @Test
    public void downloadsAreListedSearchedAndSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        AppState.getInstance().setSettings(
                DaggerAppComponent.builder().setApplication(app).setContext(app).build());
        Map<Date, DownloadItem> records = new LinkedHashMap<>();
        records.put(new Date(1000L), item(app, 1000L, "Report.pdf", 100));
        records.put(new Date(3000L), item(app, 3000L, "photo.png", 40));
        records.put(new Date(2000L), item(app, 2000L, "notes.txt", -1));
        DownloadStore.getInstance().setDownloads(records);

        DownloadListViewModel viewModel = new DownloadListViewModel(app);
        viewModel.getDisplayItems().observeForever(items -> { });
        viewModel.refreshDownloadList(true);
        shadowOf(Looper.getMainLooper()).idle();
        List<DownloadItemDataModel> shown = viewModel.getDisplayItems().getValue();
        assertEquals(List.of("photo.png", "notes.txt", "Report.pdf"), names(shown));
        assertTrue(shown.get(2).getDetail().endsWith(" • 2.0 kB"));

        assertNull(viewModel.toggleSelection(0));
        assertTrue(viewModel.toggleSelection(1).getSelected());
        assertEquals("notes.txt", viewModel.getSelectedItems().get(0).getFileName());

        viewModel.filterDownloads("REPORT");
        assertEquals(List.of("Report.pdf"), names(viewModel.getDisplayItems().getValue()));
    }
}

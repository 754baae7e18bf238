package app.download;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.AppState;

/** Downloads: the file a download is saved to takes its name from the answer's Content-Disposition, else from the url. */
@RunWith(RobolectricTestRunner.class)
public class FileNameParserTest {

    @Before
    public void setUp() {
        AppState.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    private static String name(String disposition, String url, String mimeType) {
        return FileNameParser.buildFile(disposition, url, mimeType).getName();
    }

    @Test
    public void headerNamesTheFile() {
        assertEquals("Q3 report.pdf", name("attachment; filename=\"../Q3 report.pdf\"", "https://localhost/get?id=7", "application/pdf"));
        assertEquals("naïve.txt", name("attachment; filename*=UTF-8''na%C3%AFve.txt", "https://localhost/x", "text/plain"));
        assertEquals("été.pdf", name("attachment; filename=\"=?UTF-8?B?w6l0w6kucGRm?=\"", "https://localhost/x", "application/pdf"));
    }

    @Test
    public void withoutAHeaderNameTheUrlOrTypeNamesIt() {
        assertEquals("plan.docx", name("", "https://localhost/docs/plan.docx", null));
        assertEquals("get.pdf", name("", "https://localhost/get?id=7", "application/pdf"));
        assertEquals("AwBrowserDownload.zip", name("attachment; filename=downloadfile.zip", "https://localhost/x", "application/zip"));
        assertEquals("AwBrowserDownload.bin", name("", "https://localhost/", "application/x-unknown-thing"));
    }
}

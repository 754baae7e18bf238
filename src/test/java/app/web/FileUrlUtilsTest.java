package app.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUrlUtilsTest {

    @Test
    public void onlyAPdfExtensionCountsAsPdf() {
        assertTrue(FileUrlUtils.INSTANCE.isPdfUrl("https://localhost/docs/Report.PDF"));
        assertFalse(FileUrlUtils.INSTANCE.isPdfUrl("https://localhost/docs/report.pdf.html"));
        assertFalse(FileUrlUtils.INSTANCE.isPdfUrl("https://localhost/docs/"));
    }
}

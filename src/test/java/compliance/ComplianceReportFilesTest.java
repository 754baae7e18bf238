package compliance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComplianceReportFilesTest {

    @Test
    public void everyQueuedSampleIsReadBackAfterTheFileRotates() throws Exception {
        ComplianceManager.INSTANCE.initialize(RuntimeEnvironment.getApplication());
        ComplianceReportFiles files = new ComplianceReportFiles();
        files.clearReports();
        for (int i = 1; i <= 30; i++) {
            files.writeReport("sample " + i);
        }

        // the 30th write moved samples 1-29 to the archive; the current file holds sample 30
        List<String> expected = new ArrayList<>();
        expected.add("sample 30");
        for (int i = 1; i <= 29; i++) {
            expected.add("sample " + i);
        }
        assertEquals(expected, files.readReport());
    }
}

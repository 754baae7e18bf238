package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.logging2.LogSchema;
import com.lanrilor.log.LogRequest;
import com.lanrilor.log.SDKLogManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RollingFileAggregatorTest {

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static String readAll(List<String> paths) throws Exception {
        StringBuilder all = new StringBuilder();
        for (String path : paths) all.append(read(path));
        return all.toString();
    }

    @Test
    public void sdkPipelineWritesEntriesThatAreReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RollingFileAggregator aggregator = SDKLogManager.INSTANCE.buildLogPipeline(context);
        aggregator.flush();
        await(aggregator::isReady);

        aggregator.write("first entry");
        aggregator.write("second entry");
        List<String> files = new ArrayList<>();
        await(() -> {
            try {
                List<String> found = aggregator.readLogs(new LogRequest.SizeRequest());
                files.clear();
                if (found != null) files.addAll(found);
                return readAll(files).contains("second entry");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, files.size());
        assertTrue(files.get(0).startsWith(new File(context.getFilesDir(), "sdk_logs").getPath()));
        assertTrue(read(files.get(0)).contains("first entry\nsecond entry\n"));
        aggregator.close();
    }

    @Test
    public void fullFileRollsOverAndOldestFilesAreDroppedPastTheTotalLimit() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "roll");
        // a file rolls once one more 32 KiB buffer would reach maxFileSize: here past 20 bytes
        LogSchema schema = new LogSchema(dir.getPath(), "sdk_log", 50, 0x8000 + 20);
        RollingFileAggregator aggregator = new RollingFileAggregator(schema, null, new app.logging2.CircularFileHandler(schema));
        List<String> rolled = new ArrayList<>();
        aggregator.setListener(path -> { rolled.add(path); return kotlin.Unit.INSTANCE; });
        aggregator.flush();
        await(aggregator::isReady);

        for (int i = 0; i < 4; i++) {
            aggregator.write("entry number " + i + " is long enough");
            final String written = "entry number " + i;
            await(() -> {
                try {
                    return readAll(aggregator.readLogs(new LogRequest.SizeRequest())).contains(written);
                } catch (Exception e) {
                    return false;
                }
            });
        }
        assertEquals(3, rolled.size());
        assertTrue(rolled.get(0).endsWith("0_sdk_log.txt"));

        List<String> files = aggregator.readLogs(new LogRequest.SizeRequest());
        assertNotNull(files);
        String all = readAll(files);
        // 50 bytes in total: the closed files of the first entries are deleted, the newest stay
        assertFalse(all.contains("entry number 0"));
        assertTrue(all.contains("entry number 3"));
        assertFalse(new File(rolled.get(0)).exists());
        aggregator.close();
    }

    @Test
    public void timeBasedLogsLeftInTheFolderAreTakenIntoTheRollingFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upgrade");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "1000_2000.txt").toPath(), "archived line\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "3000_active.txt").toPath(), "active line\n".getBytes(StandardCharsets.UTF_8));
        LogSchema schema = new LogSchema(dir.getPath(), "sdk_log", 1024 * 1024, 1024 * 1024);
        RollingFileAggregator aggregator = new RollingFileAggregator(schema, null, new app.logging2.CircularFileHandler(schema));

        aggregator.flush();
        await(aggregator::isReady);
        aggregator.write("new line");
        await(() -> new File(dir, "2_sdk_log_current.txt").length() > 0);

        assertEquals("archived line\n", read(new File(dir, "0_sdk_log.txt").getPath()));
        assertEquals("active line\n", read(new File(dir, "1_sdk_log.txt").getPath()));
        assertEquals("new line\n", read(new File(dir, "2_sdk_log_current.txt").getPath()));
        assertEquals(3, aggregator.readLogs(new LogRequest.SizeRequest()).size());
        assertNull(aggregator.readLogs(new LogRequest.TimeRangeRequest(0L, System.currentTimeMillis())));
        aggregator.close();
    }

    @Test
    public void renumberingFilesThatAlreadyHaveTheirIndexKeepsTheirLogs() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "renumber");
        assertTrue(dir.mkdirs());
        File first = new File(dir, "0_sdk_log.txt");
        Files.write(first.toPath(), "kept line\n".getBytes(StandardCharsets.UTF_8));
        LogSchema schema = new LogSchema(dir.getPath(), "sdk_log", 1024 * 1024, 1024 * 1024);

        assertTrue(new app.logging2.CircularFileHandler(schema).trimAndRename(new ArrayList<>(List.of(first))));
        assertEquals("kept line\n", read(first.getPath()));
    }
}

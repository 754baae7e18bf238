package com.lanrilor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.logging2.RetentionSchema;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeBasedLogHandlerTest {

    @Test
    public void rollingOverKeepsTheNewestArchivesUpToMaxFiles() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "time_logs");
        assertTrue(dir.mkdirs());
        long now = System.currentTimeMillis();
        File oldest = new File(dir, (now - 5000) + "_" + (now - 4000) + ".txt");
        File older = new File(dir, (now - 3000) + "_" + (now - 2000) + ".txt");
        Files.write(oldest.toPath(), "oldest\n".getBytes(StandardCharsets.UTF_8));
        Files.write(older.toPath(), "older\n".getBytes(StandardCharsets.UTF_8));
        TimeBasedLogHandler handler = new TimeBasedLogHandler(
                new RetentionSchema(dir.getPath(), 500 * 1024, 72L * 60 * 60 * 1000, 1));
        Files.write(handler.getFile().toPath(), "latest\n".getBytes(StandardCharsets.UTF_8));

        String archived = handler.moveToNext();

        // one archive stays beside the new active file: the one just closed
        String[] left = dir.list();
        Arrays.sort(left);
        assertEquals(2, left.length);
        assertTrue(new File(archived).exists());
        assertTrue(left[1].endsWith("_active.txt"));
    }
}

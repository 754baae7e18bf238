package app.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.logging2.LevelLogFilter;
import app.logging2.LogUploader;
import app.logging2.PrefsLogRequest;
import app.logging2.TimestampLogFormatter;
import com.lanrilor.log.LogRequest;
import com.lanrilor.log.SDKLogManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogCollectionTest {

    private static String readAll(List<String> paths) throws Exception {
        StringBuilder all = new StringBuilder();
        for (String path : paths) all.append(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        return all.toString();
    }

    @Test
    public void logsCollectedWithoutUploadAreHandedToTheWaitingRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The pipeline as SDKLogManager.setUpLogger joins it: aggregator, filter and format, retriever.
        RollingFileAggregator aggregator = SDKLogManager.INSTANCE.buildLogPipeline(context);
        DefaultLogPip pipeline = new DefaultLogPip(new LevelLogFilter(4), new TimestampLogFormatter(), aggregator);
        pipeline.start();
        for (int i = 0; i < 200 && !aggregator.isReady(); i++) Thread.sleep(20);
        pipeline.getRetriever().log(6, "Browser", "page failed to load", null);
        pipeline.getRetriever().log(3, "Browser", "below the level", null);
        for (int i = 0; i < 200; i++) {
            List<String> written = aggregator.readLogs(new LogRequest.SizeRequest());
            if (written != null && readAll(written).contains("page failed to load")) break;
            Thread.sleep(20);
        }

        CompletableFuture<Object> collected = new CompletableFuture<>();
        Continuation<Object> waiting = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { collected.complete(result); }
        };
        PrefsLogRequest request = new PrefsLogRequest(context);
        request.setAction(1);
        new DefaultRetriever(pipeline).processRequest(request, new LogUploader(context, waiting));

        @SuppressWarnings("unchecked")
        List<String> files = (List<String>) collected.get(10, TimeUnit.SECONDS);
        String text = readAll(files);
        assertTrue(text.contains("page failed to load"));
        assertFalse(text.contains("below the level"));
        // Collecting without upload leaves the files in the log folder.
        for (String file : files) assertTrue(new File(file).exists());
        aggregator.close();
    }
}

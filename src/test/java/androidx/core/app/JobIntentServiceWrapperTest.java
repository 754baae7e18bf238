package androidx.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import com.lanrilor.sdk.AppIconHideService;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's job queue does not hand out work under Robolectric; the engine below stands in for
 * it (the JobParameters work queue that JobIntentService's processor drains through dequeueWork).
 */
@RunWith(RobolectricTestRunner.class)
public class JobIntentServiceWrapperTest {

    private static final class QueueEngine implements JobIntentService.CompatJobEngine {
        final Deque<JobIntentService.GenericWorkItem> work = new ArrayDeque<>();
        RuntimeException failure;

        @Override
        public IBinder compatGetBinder() {
            return null;
        }

        @Override
        public JobIntentService.GenericWorkItem dequeueWork() {
            if (failure != null) {
                throw failure;
            }
            return work.poll();
        }
    }

    private static JobIntentService.GenericWorkItem item(Intent intent, RuntimeException onComplete) {
        return new JobIntentService.GenericWorkItem() {
            @Override
            public Intent getIntent() {
                return intent;
            }

            @Override
            public void complete() {
                if (onComplete != null) {
                    throw onComplete;
                }
            }
        };
    }

    @Test
    public void queuedWorkIsHandedOutUntilTheQueueIsEmptyOrTheSystemRefuses() {
        JobIntentService service = Robolectric.buildService(AppIconHideService.class).create().get();
        QueueEngine engine = new QueueEngine();
        service.mJobImpl = engine;
        Intent hide = new Intent("com.lanrilor.browser.HIDE_ICON");
        engine.work.addAll(Arrays.asList(item(hide, new IllegalArgumentException("job already finished"))));

        JobIntentService.GenericWorkItem first = service.dequeueWork();
        assertSame(hide, first.getIntent());
        first.complete(); // the platform's complaint about a finished job is absorbed

        // The processor loops while dequeueWork gives an item: an empty queue must end it.
        assertNull(service.dequeueWork());

        engine.failure = new SecurityException("caller no longer owns the job");
        assertNull(service.dequeueWork());
        assertEquals(0, engine.work.size());
    }
}

package task.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {

    @Test
    public void submittedTaskRunsOnTheBackgroundQueueAndHandsItsResultToTheCallback() throws Exception {
        CountDownLatch delivered = new CountDownLatch(1);
        AtomicReference<Object> received = new AtomicReference<>();
        Result2 result = BackgroundTasks.submitToBackground(() -> Thread.currentThread().getName())
                .addCallback(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object value) {
                        received.set(value);
                        delivered.countDown();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        received.set(exception);
                        delivered.countDown();
                    }
                });

        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertEquals("BackgroundTaskQueue", received.get());
        assertEquals("BackgroundTaskQueue", result.get(5, TimeUnit.SECONDS));

        // A callback added once the task is over runs at once, on the caller's thread.
        AtomicReference<Object> late = new AtomicReference<>();
        result.whenSuccess(value -> late.set(Thread.currentThread().getName() + ":" + value));
        assertEquals(Thread.currentThread().getName() + ":BackgroundTaskQueue", late.get());

        // A posted runnable completes with true (what the beacon sampler's callback reads).
        assertEquals(Boolean.TRUE, BackgroundTasks.postToBackground(() -> { }).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void aFailingTaskReachesOnlyTheFailureCallbackWithItsOwnException() throws Exception {
        IOException thrown = new IOException("no route");
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Object> success = new AtomicReference<>();

        TaskRunner.getInstance().submit("BackgroundTasksTestQueue", () -> { throw thrown; })
                .whenSuccess(success::set)
                .whenFailure(e -> {
                    failure.set(e);
                    done.countDown();
                });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(thrown, failure.get());
        assertEquals(null, success.get());
    }
}

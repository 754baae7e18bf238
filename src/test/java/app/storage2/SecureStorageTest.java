package app.storage2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.util2.LogTagBuilder;
import task.queue.TaskRunner;

/**
 * Decrypted temp copies: the timed sweep removes the ones left over, not the ones still in use.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureStorageTest {

    @Test
    public void cleanupSweepRemovesOnlyTempCopiesOlderThanTheDelay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecureStorage storage = new SecureStorage(app, 120000L);
        File inUse = storage.createTempFile();
        File leftover = storage.createTempFile();
        assertTrue(leftover.setLastModified(System.currentTimeMillis() - 600000L));

        app.sendBroadcast(new Intent("com.lanrilor.intent.action.ext.storage.CLEANUP_TMP_FILES"));
        shadowOf(Looper.getMainLooper()).idle();
        // The sweep runs on the storage's task queue; a task queued after it ends after it.
        TaskRunner.getInstance().submit(LogTagBuilder.tagFor("SDKSecureStorage"), () -> null).get(5, TimeUnit.SECONDS);

        assertTrue(inUse.exists());
        assertFalse(leftover.exists());
    }
}

package com.lanrilor.browser.fileshare.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;

import com.lanrilor.browser.fileshare.service.FileCleanService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.state.AppState;

/** File sharing: the file chooser provider hands temporary images to other apps; FileCleanService clears them. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserContentProviderTest {

    private Application app;
    private FileChooserContentProvider provider;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        provider = (FileChooserContentProvider) app.getContentResolver()
                .acquireContentProviderClient(app.getPackageName() + ".filechooserprovider").getLocalContentProvider();
    }

    private static File write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void sharedImageIsReadBackAndCleanupScheduled() throws Exception {
        File image = write(FileChooserContentProvider.getTempFile("img_1.png"), "pixels");
        Uri uri = FileChooserContentProvider.Companion.toShareUri(app, image);

        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(uri, "r");
        byte[] buf = new byte[6];
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            assertEquals(6, in.read(buf));
        }
        assertEquals("pixels", new String(buf, StandardCharsets.UTF_8));

        List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(FileCleanService.class.getName(), jobs.get(0).getService().getClassName());
    }

    @Test
    public void readsOutsideTheImageFolderAndOtherModesAreRefused() throws Exception {
        write(new File(app.getCacheDir(), "secret.txt"), "x");
        try {
            provider.openFile(Uri.parse("content://" + app.getPackageName() + ".filechooserprovider/cache/..%2Fsecret.txt"), "r");
            fail("a path leaving tmpImages was opened");
        } catch (FileNotFoundException expected) {
        }
        File image = write(FileChooserContentProvider.getTempFile("img_2.png"), "y");
        assertNull(provider.openFile(FileChooserContentProvider.Companion.toShareUri(app, image), "rw"));
    }

    @Test
    public void cleanupDeletesOnlyOldTemporaryImages() throws Exception {
        File old = write(FileChooserContentProvider.getTempFile("img_old.png"), "a");
        old.setLastModified(System.currentTimeMillis() - 2 * 60 * 1000);
        File fresh = write(FileChooserContentProvider.getTempFile("img_new.png"), "b");
        File other = write(FileChooserContentProvider.getTempFile("note.png"), "c");
        other.setLastModified(System.currentTimeMillis() - 2 * 60 * 1000);

        FileCleanService service = Robolectric.setupService(FileCleanService.class);
        assertTrue(service.onStartJob(null));
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        assertTrue(other.exists());
    }
}

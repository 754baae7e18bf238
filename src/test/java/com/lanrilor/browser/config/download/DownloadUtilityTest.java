package com.lanrilor.browser.config.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.serial.FileUtils2;
import app.state.AppState;

/** Downloads: a downloaded file gets a name no other download holds, is opened through the file provider and kept when a rename fails. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilityTest {

    @Test
    public void namesAlreadyTakenAreNumbered() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals("report.pdf", DownloadUtility.getUniqueFile(dir, "report.pdf").getName());
        assertEquals("report-1.pdf", DownloadUtility.getUniqueFile(dir, "report.pdf").getName());
        assertEquals("report-2.pdf", DownloadUtility.getUniqueFile(dir, "report.pdf").getName());
        assertEquals("my-notes.tar.gz", DownloadUtility.getUniqueFile(dir, "my-notes.tar.gz").getName());
        assertEquals("my-notes.tar-1.gz", DownloadUtility.getUniqueFile(dir, "my-notes.tar.gz").getName());
        assertEquals("awbdownload", DownloadUtility.INSTANCE.generateFileName(""));
    }

    @Test
    public void downloadedFileOpensThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppState.getInstance().setContext(app);
        File file = new File(app.getFilesDir(), "doc.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write('d');
        }

        Intent intent = DownloadUtility.createOpenFileIntent(file.getPath(), app);

        Uri uri = intent.getData();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.lanrilor.browser.fileprovider", uri.getAuthority());
        try (FileInputStream in = new FileInputStream(
                app.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor())) {
            assertEquals('d', in.read());
        }
    }

    @Test
    public void failedRenameKeepsTheFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File file = new File(dir, "kept.txt");
        file.createNewFile();
        new File(dir, "taken").mkdir();
        assertEquals(file, FileUtils2.rename(file, "taken"));
    }
}

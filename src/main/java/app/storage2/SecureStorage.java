package app.storage2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanrilor.browser.LanrilorBrowserAppError;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;
import app.download.DownloadStore;
import task.queue.Result2;
import task.queue.TaskRunner;

public class SecureStorage implements SecureFileOpener {

    private static final String tag = LogTagBuilder.tagFor("SDKSecureStorage");
    private final Context context;
    private final FileTransfer copier;
    /**
     * Registered in the constructor for the cleanup action; each broadcast submits a sweep of the
     * temp directory.
     */
    private final BroadcastReceiver cleanupReceiver;
    // fileFilter selects "*.out" files not modified within cleanupDelayMillis time.
    private FileFilter fileFilter;
    /**
     * Serves both as the file-age threshold and as the alarm delay, so a copy made just before the
     * alarm is set is normally old enough by the time it fires.
     */
    private final long cleanupDelayMillis;
    /**
     * Synchronized because observers are added on the caller's thread and removed from
     * FileObserver callbacks. Holding them here also keeps each watcher reachable, since a
     * FileObserver stops reporting once it is garbage collected.
     */
    private List openObservers = Collections.synchronizedList(new LinkedList());

    public SecureStorage(Context context, long cleanupDelayMillis) {
        this.context = context;
        this.copier = new FileCopier();
        this.cleanupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                cleanupReadFiles();
            }
        };
        // The lambda captures the constructor parameter, so it does not depend on the field
        // assigned below. Temp files end in ".out", so any of them matches once older than the delay.
        this.fileFilter = file -> file.getName().endsWith(".out") &&
                file.lastModified() + cleanupDelayMillis < System.currentTimeMillis();
        this.cleanupDelayMillis = cleanupDelayMillis;
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        context.registerReceiver(cleanupReceiver, new IntentFilter("com.lanrilor.intent.action.ext.storage.CLEANUP_TMP_FILES"),Context.RECEIVER_NOT_EXPORTED);
    }

    private File resolveDirectory(Uri uri, File root) {
        File directory = root;
        List segments = uri.getPathSegments();
        // Skips the first path segment and the last one, which is the file name: segments [a, b,
        // c, doc.pdf] resolve to root/b/c, while one or two segments leave root unchanged.
        if (segments.size() > 1) {
            for (int i = 1; i < segments.size() - 1; i++) {
                String segment = (String) segments.get(i);
                File f = new File(directory, segment);
                // A directory that cannot be created stops the walk; that path is returned as it
                // is, and any deeper segments are dropped.
                if (!f.exists() && !f.mkdirs()) {
                    Logger2.logWarn("SDKSecureStorage", "could not create secure storage directory");
                    return f;
                }
                directory = f;
            }
        }
        return directory;
    }

    /**
     * The file itself is ignored; each successful decryption only pushes the sweep alarm later.
     */
    private void onFileReleased(File file) {
        scheduleCleanupAlarm();
    }

    // deletes read temp files selected by the file filter
    private void cleanupReadFiles() {
        Logger2.logDebug("SDKSecureStorage", "cleanup read files after timeout");
        TaskRunner.getInstance().submit(tag, new DeleteFilesTask(getTempDirectory(), fileFilter));
    }

    // decrypts a file from the secure storage directory into a temp file
    private Result2 startDecryption(File source) {
        // The task first sweeps stale temp files, then decrypts into the file from createTempFile.
        DeleteFilesTask cleanupTask = new DeleteFilesTask(getTempDirectory(), fileFilter);
        Result2 result = TaskRunner.getInstance().submit(tag, new ReadFileTask(copier, source, cleanupTask) {
            @Override
            public File getFile() {
                return createTempFile();
            }
        });
        result.whenSuccess(value -> onFileReleased((File)value));
        return result;
    }

    private void scheduleCleanupAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same action yields the same PendingIntent each time, so set
        // replaces any pending alarm instead of adding another. With a 30000 ms delay, opens at 0
        // s and 20 s leave one sweep near 50 s.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.lanrilor.intent.action.ext.storage.CLEANUP_TMP_FILES"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME counts time since boot but does not wake the device, so the sweep can
        // run late while the device sleeps.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + cleanupDelayMillis, pendingIntent);
    }

    /**
     * Returns a file descriptor of an incomingFile residing on secure storage.
     * The decrypted temp copy is deleted once the client closes it; leftovers are removed after a timeout.
     *
     * @param uri uri of the incomingFile
     * @return incomingFile descriptor
     * @throws IOException when uri cannot be opened for reading
     */
    @Override
    public ParcelFileDescriptor openForRead(Uri uri) throws IOException {
        Logger2.logDebug("SDKSecureStorage", "openForRead: " + uri);
        try {
            DownloadStore.getInstance().unObfuscateFile(uri.getLastPathSegment());
            Result2 result = startDecryption(getTargetFile(uri));
            // Blocks until the task finishes; failures the wait reports as ExecutionException
            // become IOException below.
            File file = (File) result.get();

            SecureStorage.WatchObserver fileObserver = new SecureStorage.WatchObserver(file, uri);
            // Added before watching starts and before the descriptor opens, so the first close
            // event finds it in the list.
            openObservers.add(fileObserver);
            fileObserver.startWatching();
            ParcelFileDescriptor rt;
            try {
                rt = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                fileObserver.onEvent(FileObserver.CLOSE_NOWRITE, null);
                throw e;
            }
            return rt;
        } catch (ExecutionException ee) {
            throw new IOException("could not open for read", ee);
        } catch (InterruptedException ie) {
            // Restore interrupted state...
            Thread.currentThread().interrupt();
            throw new IOException("could not open for read", ie);
        }
    }

    // returns a temp file
    protected File createTempFile() {
        try {
            // The ".out" suffix is what fileFilter matches, so every temp file can be swept
            // once it is old enough.
            return File.createTempFile("tmp", ".out", getTempDirectory());

        } catch (IOException ioe) {
            throw new LanrilorBrowserAppError("could not create temp incomingFile");
        }
    }

    protected File getDirectory(Uri uri) {
        return resolveDirectory(uri, getRootDirectory());
    }

    // returns root directory
    // creates directory if it does not exist
    // Directory layout:
    // root+File.separator+"AWFileStorage"+File.separator+intermediate uri path segments+File.separator+Uri.getLastPathSegment()
    public File getRootDirectory() {
        // Lives on shared external storage and throws when it cannot be created, whereas
        // resolveDirectory only logs.
        File directory = new File(Environment.getExternalStorageDirectory().getPath(),
                "AWFileStorage");

        if (!directory.exists() && !directory.mkdirs()) {
            Logger2.logError("SDKSecureStorage", "Could not create root secure storage directory");
            throw new IllegalStateException("Could not create root secure storage directory");
        }
        return directory;
    }

    protected File getTargetFile(Uri uri) {
        return new File(getDirectory(uri), uri.getLastPathSegment());
    }

    protected File getTempDirectory() {
        File directory = new File(context.getFilesDir(), "AWFileStorage" + File.separator + "tmp");

        if (!directory.exists() && !directory.mkdirs()) {
            Logger2.logWarn("SDKSecureStorage", "Could not create temp root secure storage directory");
            throw new IllegalStateException("Could not create temp root secure storage directory");
        }
        return directory;
    }

    class WatchObserver extends FileObserver {
        final File file;
        final Uri uri;

        WatchObserver(File file, Uri uri) {
            // Watches only CLOSE_NOWRITE on the temp file, which fires when a reader that opened
            // it without write access closes it.
            super(file.getAbsolutePath(), FileObserver.CLOSE_NOWRITE);
            this.file = file;
            this.uri = uri;
        }

        @Override
        public void onEvent(int event, String path) {
            // remove returns true only once, so a second close from another reader, or the manual
            // call after a failed open, does nothing.
            if (openObservers.remove(this)) {
                stopWatching();
                Logger2.logDebug("SDKSecureStorage", "removing tmp read incomingFile " + file);
                if (!file.delete()) {
                    Logger2.logWarn("SDKSecureStorage", "could not delete temp write incomingFile " + file.getPath());
                }

                String decodedUrl;
                try {
                    decodedUrl = URLDecoder.decode(uri.toString(), "UTF-8");
                } catch (Exception e) {
                    Logger2.logError("SDKSecureStorage","Execption on decoding the uri");
                    decodedUrl = uri.toString();
                }

                String[] decodedUrlArr = decodedUrl.split("/");
                // String.split drops trailing empty pieces, so for a/b/ the name taken is b; a
                // string with no slash gives one piece and is skipped.
                if (decodedUrlArr.length > 1) {
                    String fileName = decodedUrlArr[decodedUrlArr.length - 1];
                    if (!TextUtils.isEmpty(fileName)) {
                        DownloadStore.getInstance().reObfuscateFile(fileName);
                    }
                }
            }
        }
    }
}

package app.storage2;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

abstract class ReadFileTask implements Callable {

    private static final String tag = LogTagBuilder.tagFor("ReadFile");
    // the incomingFile to read and copy
    private final File file;
    // for copying file from src to dst
    private final FileTransfer copier;
    // task to delete read files after copying
    private final DeleteFilesTask cleanupTask;

    ReadFileTask(FileTransfer copier, File file, DeleteFilesTask cleanupTask) {
        this.copier = copier;
        this.file = file;
        this.cleanupTask = cleanupTask;
    }

    @Override
    public File call() {
        // The sweep runs before the new temp file exists, so the filter cannot pick up the copy
        // this call is about to make.
        if (cleanupTask != null) {
            cleanupTask.deleteFiles();
        }

        File tmpFile = getFile();

        // lock file exclusively
        try (RandomAccessFile raFile = new RandomAccessFile(tmpFile,"rwd")) {
            // The exclusive lock lasts until the try block closes the file, which covers the whole
            // copy.
            raFile.getChannel().lock();
            copier.copy(file, tmpFile);
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(tag, "Exception occurred when decrypting the file", e);
            tmpFile.delete();
            throw new IllegalStateException("Failed to read file " + tmpFile.getName(), e);
        }
        Logger2.logDebug(tag, "read incomingFile " + tmpFile.getName());
        return tmpFile;
    }
    // returns a file to use a destination for the copied incomingFile
    public abstract File getFile();
}

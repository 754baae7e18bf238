package app.storage2;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

/**
 * Deletes the files in one directory that the filter accepts, then reports which of them were
 * really removed.
 */
public class DeleteFilesTask implements Callable {

    private static final String tag = LogTagBuilder.tagFor("FileDelete");
    // path directory to list files and delete them
    private final File directory;
    // filter for determining which file to delete
    private final FileFilter filter;

    public DeleteFilesTask(File directory, FileFilter filter) {
        this.directory = directory;
        this.filter = filter;
    }

    @Override
    public List call() {
        return deleteFiles();
    }

    // deletes files in path that matches filter
    // returns the list of successfully deleted files
    public List deleteFiles() {
        File[] files = directory.listFiles(filter);
        LinkedList deleted = new LinkedList<>(Arrays.asList(files != null ? files : new File[0]));

        Iterator iter = deleted.iterator();

        while (iter.hasNext()) {
            File file = (File) iter.next();
            // A file that fails to delete is dropped from the list, so the returned list holds
            // only removed files.
            if (!file.delete()) {
                iter.remove();
                Logger2.logWarn(tag, "could not delete incomingFile " + file.getName());
            } else {
                Logger2.logDebug(tag, "deleted incomingFile " + file.getName());
            }
        }

        return deleted;
    }
}

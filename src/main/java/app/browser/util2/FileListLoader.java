/*
 * Looks up the shareable log file on TaskScheduler and hands the callback a one-item list holding
 * its absolute path. The callback gets null when there is no file or the task fails.
 */
package app.browser.util2;

import android.content.Context;

import com.lanrilor.browser.util.TaskScheduler;

import java.io.File;
import java.util.ArrayList;

import task.queue.ResultCallback;

public abstract class FileListLoader {

    static String getTag() {
        return TAG;
    }

    public static void loadFileList(final Context context, final FileListCallback callback) {
        TaskScheduler.getInstance().submit(0, () -> {
            File file = RingLogExporter.getShareableLogFile(context);
            // A missing file is a successful null result, so the callback cannot tell it apart
            // from a failure.
            if(file == null){
                return null;
            }
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(file.getAbsolutePath());
            return filePaths;
        }).addCallback(new ResultCallback() {
            @Override
            public void onSuccess(Object filePaths) {
                deliverResult((ArrayList<String>) filePaths);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are logged and still reach the callback, as null.
                Logger2.logErrorWithThrowable(getTag(), "Exception ", e);
                deliverResult(null);
            }

            public void deliverResult(ArrayList<String> result) {
                callback.onFileListLoaded(result);
            }
        });
    }



    /**
     * Callback interface to be invoked when the file paths list is loaded.
     */
    public interface FileListCallback {
        void onFileListLoaded(ArrayList<String> filePaths);
    }

    private static final String TAG = "f1";

}

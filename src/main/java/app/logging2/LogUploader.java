/*
 * Sync listener that either uploads log files through the SDK manager or collects them in a
 * pending list, then resumes a waiting coroutine continuation with that list. A request marked for
 * console upload goes to the SDK manager; any other request only adds its files to pendingFiles.
 * The continuation is resumed at most once, by onStart() on success or by reportFailure() on
 * failure, and is cleared afterwards. onSuccess() and onError() are hooks for subclasses.
 */
package app.logging2;

import kotlin.coroutines.Continuation;
import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

import app.sync2.SyncListener;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.List;


public class LogUploader implements SyncListener {
    private final Context context;

    private final ArrayList<String> pendingFiles;

    /**
     * Set to null after the first resume, so later success or failure paths do not resume it
     * again.
     */
    private kotlin.coroutines.Continuation continuation;

    public LogUploader(Context context, kotlin.coroutines.Continuation continuation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.continuation = continuation;
        this.pendingFiles = new ArrayList<>();
    }

    @Override // app.sync2.SyncListener
    public void onStart() {
        kotlin.coroutines.Continuation continuation = this.continuation;
        if (continuation != null) {
            // The list itself is the resume value, so the waiting code gets every file collected
            // so far, or an empty list after console uploads.
            continuation.resumeWith(this.pendingFiles);
        }
        this.continuation = null;
    }

    @Override // app.sync2.SyncListener
    public void onProcess(List list, BaseLogRequest logRequest) throws LanriLorSDKException {
        boolean uploaded;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "fileList");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logRequest, "logRequest");
        Logger2.info("CSDKLogger", "Attempt upload via agent");
        if ((logRequest instanceof PrefsLogRequest) && ((PrefsLogRequest) logRequest).isUploadToConsole()) {
            uploaded = SDKManager.init(this.context).uploadApplicationLogs(list);
            Logger2.info("CSDKLogger", "Attempted upload via agent " + uploaded);
        } else {
            this.pendingFiles.addAll(list);
            // Files kept for the caller count as handled, so this path always reports success.
            uploaded = true;
        }
        if (uploaded) {
            onStart();
            onSuccess();
        } else {
            reportFailure(new Throwable("Unable to process logs"));
        }
    }

    @Override // app.sync2.SyncListener
    public boolean isCancelled() {
        return true;
    }

    /**
     * Handles one file at a time with the same routing as onProcess. It returns false on both
     * paths and resumes nothing.
     */
    @Override // app.sync2.SyncListener
    public boolean onItem(String file, BaseLogRequest request) throws LanriLorSDKException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(file, "file");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(request, "request");
        if ((request instanceof PrefsLogRequest) && ((PrefsLogRequest) request).isUploadToConsole()) {
            SDKManager.init(this.context).uploadApplicationLogs(kotlin.collections.CollectionsKt.listOf(file));
            return false;
        }
        this.pendingFiles.add(file);
        return false;
    }

    public void reportFailure(Throwable th) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(th, "");
        Logger2.error("CSDKLogger", "Log upload failed with error: " + th.getMessage());
        kotlin.coroutines.Continuation continuation = this.continuation;
        if (continuation != null) {
            continuation.resumeWith(this.pendingFiles);
        }
        this.continuation = null;
        onError(th);
    }

    /** Called once the logs are handed on. */
    public void onSuccess() {
    }

    /** Called when the logs could not be handed on. */
    public void onError(Throwable th) {
    }
}

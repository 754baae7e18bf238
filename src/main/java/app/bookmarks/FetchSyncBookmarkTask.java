/*
 * Background task that fetches the bookmark profile from the server and packs the outcome into the
 * inherited TaskResult, tagged with the callback name that FetchSyncBookmarkHelper listens for.
 */
package app.bookmarks;

import android.content.Context;

import com.lanrilor.browser.R;
import com.lanrilor.browser.network.bookmarks.FetchSyncBookmarkMessage;
import com.lanrilor.core.task.TaskResult;

import java.net.MalformedURLException;

import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import task.BaseTask;

class FetchSyncBookmarkTask extends BaseTask {
    private static final String TAG = LogTagBuilder.tagFor("FetchSyncBookmarkTask");
    private FetchSyncBookmarkMessage message;

    FetchSyncBookmarkTask(Context context, FetchSyncBookmarkMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    public String getCallbackName() {
        return "action_fetch_bookmarks";
    }

    /**
     * Fills the success flag, code and data on the inherited result object that getResult returns.
     */
    private void reportResult(boolean success, int code, Object data) {
        result.setSuccess(success);
        result.setCode(code);
        result.setData(data);
    }

    @Override
    public TaskResult getResult() {
        Logger2.logDebug(TAG, "Starting Fetch Bookmark");
        // Without connectivity the request is not sent: the result is code 1 with a localized
        // no-connection message as data.
        if (!com.lanrilor.util.NetworkUtils.isNetworkConnected(context)) {
            Logger2.logDebug(TAG, "No internet connectivity");
            String reason = context.getString(R.string.awsdk_no_internet_connection);
            reportResult(false, 1, reason);
            return result;
        }

        try {
            message.send();
            // Only a successful send returns code 31 with the bookmarks as data; a reported
            // failure or a malformed URL both fall through to code 32 with the fetch_bookmarks
            // string.
            if (message.isSuccess()) {
                reportResult(true, 31, message.getBookmarks());
                return result;
            }
        } catch (MalformedURLException e) {
            Logger2.logErrorWithThrowable(TAG, "URL exception", e);
        }

        reportResult(false, 32, context.getString(R.string.fetch_bookmarks));
        return result;
    }
}

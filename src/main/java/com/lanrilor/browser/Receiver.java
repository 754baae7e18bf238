/*
 * Listens for the download manager's completion broadcast and answers it by launching the system
 * downloads view; any other action is only logged.
 */
package com.lanrilor.browser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.state.AppState;

import app.browser.util2.LogTagBuilder;
import app.util.Logger2;

/**
 * A receiver that opens the downloads view when a download completes.
 */
public class Receiver extends BroadcastReceiver {
    private static final String TAG = LogTagBuilder.tagFor("Receiver");
    private final static String ACTION_OPEN_DOWNLOAD = "android.intent.action.VIEW_DOWNLOADS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // This log runs before the null check, so a null intent appears as "null" in the message.
        Logger2.logDebug(TAG, "Receiver.onReceive: start; " + intent + "; tid=" +
                Thread.currentThread().getId());
        if (intent == null) {
            Logger2.logError(TAG, "Receiver.onReceive: start; intent is null");
            return;
        }

        String action = intent.getAction();
        Logger2.logDebug(TAG, "Action Received: " + action);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            final Intent openRintent = new Intent();
            openRintent.setAction(ACTION_OPEN_DOWNLOAD);
            // NEW_TASK is needed because the activity is started from a non-activity context: the
            // one held by AppState, not the received context.
            openRintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppState.getInstance().getContext().startActivity(openRintent);
        }
    }
}

/*
 * Runs DownloadStore's file upgrade on the AsyncTask background thread and times it with a
 * StopwatchRegistry mark keyed by the class's simple name. It logs the elapsed value, then
 * refreshes AppConfig on the main thread after the upgrade finishes.
 */
package app.download;

import android.os.AsyncTask;

import app.browser.controller.AppConfig;
import app.browser.util2.Logger2;
import app.timing.StopwatchRegistry;

public class StreamingEncryptionUpgradeTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... voids) {
        // Run migration in background
        StopwatchRegistry.getInstance().mark(StreamingEncryptionUpgradeTask.class.getSimpleName());
        DownloadStore.getInstance().upgradeObfuscatedFiles();
        // The key must match the mark above for the elapsed time to cover the upgrade.
        long duration = StopwatchRegistry.getInstance().getElapsed(StreamingEncryptionUpgradeTask.class.getSimpleName());
        Logger2.logInfo(StreamingEncryptionUpgradeTask.class.getSimpleName() + ":Upgrade",
                "streaming encryption update duration = " + duration);
        return null;
    }

    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        AppConfig.getInstance().refresh();
    }
}

/*
 * Declares the callbacks a download list adapter uses to report taps, menu clicks, check changes,
 * removals and item updates, each keyed by adapter position, and to fetch items.
 */
package app.downloads;

import android.view.View;

import com.lanrilor.browser.config.download.DownloadItem;

public interface DownloadAdapterCallbacks {
    void updateItem(int position, DownloadItem item);

    void onItemSelected(DownloadItem item);

    void onItemMenuClick(View view, int position);

    void onItemRemoved(int position);

    void onItemClick(View view, int position);

    void onCheckChanged(View view, int position);

    DownloadItem getItem(int position);
}

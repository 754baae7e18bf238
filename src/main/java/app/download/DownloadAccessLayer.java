/*
 * Persistence contract for download entries, which are keyed by their date timestamp.
 */
package app.download;

import android.net.Uri;

import com.lanrilor.browser.config.download.DownloadItem;

import java.util.Date;

public interface DownloadAccessLayer {
    public int delete(Date date);

    public Uri insert(DownloadItem entry);

    public int update(Date date, DownloadItem entry);
}

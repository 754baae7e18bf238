package app.download;

import android.content.ContentValues;
import android.net.Uri;

import com.lanrilor.browser.config.download.DownloadItem;

import app.browser.cache.DownloadsContract;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.state.AppState;

import java.util.Date;

public class ProviderDownloadAccessLayer implements DownloadAccessLayer {
    private final static String logTag = LogTagBuilder.tagFor("DownloadStoreAccessLayer");

    @Override
    public int delete(Date date) {
        // A null date deletes every row and returns how many were removed.
        if (null == date) {
            int deletedRows = AppState.getInstance().getContext().getContentResolver().delete(
                    DownloadsContract.CONTENT_URI,
                    null,
                    null);
            Logger2.logDebug(logTag, "Deleted "+ deletedRows + " row(s). Downloads table cleared");
            return deletedRows;

        }
        // The timestamp is written as a decimal string, the same form insert and update use, so
        // the "date =?" match lines up.
        final String dateVal = date.getTime() + "";
        int deletedRows = AppState.getInstance().getContext().getContentResolver().delete(
                DownloadsContract.CONTENT_URI,
                "date =? ",
                new String[]{dateVal});
        Logger2.logDebug(logTag, "Deleted "+ deletedRows + " download with Date ");
        return deletedRows;
    }

    @Override
    public int update(Date date, DownloadItem entry) {
        // Returns -1 without calling the provider when the date is missing or not positive, or
        // when the entry is null.
        if ((null == date) || (date.getTime() <= 0) || (entry == null)) {
            return -1;
        }

        ContentValues values = new ContentValues();
        // The date column is written with the same value it is matched on, so the row key stays
        // unchanged.
        values.put("date", date.getTime() + "");
        values.put("file_name", entry.getFileName());
        values.put("file_path", entry.getFilePath());
        values.put("access_time", entry.getAccessTime() + "");
        values.put("file_name_obfuscation", entry.getObfuscatedName()+ "");


        int updatedRows = AppState.getInstance().getContext().getContentResolver().update(
                DownloadsContract.CONTENT_URI,
                values,
                "date =? ",
                new String[]{date.getTime() + ""});
        Logger2.logDebug(logTag, "Updated "+ updatedRows + " download with Date ");
        return updatedRows;
    }

    @Override
    public Uri insert(DownloadItem entry) {
        // A null entry gives a null Uri, which DownloadStore.addDownload treats as a failed
        // insert.
        if (null == entry) {
            Logger2.logWarn(logTag , "Invalid Argument for insert: null");
            return null;
        }

        // Uses the entry's positive timestamp, or the current time otherwise. DownloadStore sets
        // the timestamp before inserting, so its map key matches this column.
        long timestamp = entry.getTimestamp() > 0 ? entry.getTimestamp() : (new Date()).getTime();

        ContentValues values = new ContentValues();
        values.put("date", timestamp + "");
        values.put("file_name", entry.getFileName());
        values.put("file_path", entry.getFilePath());
        values.put("access_time", entry.getAccessTime() + "");
        values.put("file_name_obfuscation", entry.getObfuscatedName() + "");

        Uri insertUri =
                AppState.getInstance().getContext().getContentResolver().insert(
                        DownloadsContract.CONTENT_URI,
                        values
                );

        Logger2.logDebug(logTag , "Inserting a Download Item ");

        return insertUri;
    }
}

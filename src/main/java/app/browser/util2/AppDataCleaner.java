/*
 * Wipes the browser's stored data. clearAllData resets settings and configuration, empties the
 * database stores, removes the proxy system properties and cookies, asks the SDK wipe reporter to
 * clear its data, and then deletes files on disk. File deletion goes through deleteRecursively,
 * which walks directories depth-first and skips any entry named by its dbName constant.
 * deleteInternalFiles removes two external download folders and the favicon store's contents. It
 * then removes every sibling of browserFilesDir except lib. One CookieManager, fetched when the
 * class loads, serves every clearCookies call.
 */
package app.browser.util2;

import app.util.Logger2;
import android.content.Context;
import android.webkit.CookieManager;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.sitepreference.SitePreferenceStore;
import com.lanrilor.sdk.WipeReporter;

import java.io.File;

import app.authcache.DownloadAuthCacheStore;
import app.authcache.IAAuthCacheStore;
import app.bookmark2.BookmarkStore;
import app.download.DownloadStore;
import app.files.FileOperations;
import app.files.FileOperationsFactory;
import app.history2.BrowsingHistoryStore;
import app.state.AppState;
import app.util.PropertyUtils;

public abstract class AppDataCleaner {
    private final static String TAG = LogTagBuilder.tagFor("AppDataClearUtility");
    /**
     * Fetched once at class load; clearCookies always works through this instance.
     */
    private static CookieManager cookieManager = CookieManager.getInstance();

    /**
     * Works on the parent of browserFilesDir, so with browserFilesDir at /data/x/files every other
     * entry of /data/x goes, files included. The context argument is used only for the favicon
     * store; the download folders are found through the AppState context.
     */
    static void deleteInternalFiles(File browserFilesDir, Context context) {
        Logger2.info(TAG, "clearAppInternalMemoryData");
        File parentPath = new File(browserFilesDir.getParent());
        //delete awbdownload folder
        File downloadFolder = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        // The two download folders live in external storage, outside parentPath, so they need
        // their own deletion; their boolean results are ignored.
        deleteRecursively(downloadFolder);
        File unsecureFileSaveDir = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/download");
        deleteRecursively(unsecureFileSaveDir);
        /*
         * delete the favicons
         */
        FavIconStore.obtain(context).clearAll();
        if (parentPath.exists()) {
            String[] children = parentPath.list();
            for (String child : children) {
                // Only lib is left in place; every other child, file or directory, goes through
                // deleteRecursively, and a false result does not stop the loop.
                if (!"lib".equals(child)) {
                    deleteRecursively(new File(parentPath, child));
                    Logger2.verbose(TAG, "File deleted");
                }
            }
        }
    }

    /**
     * Steps run in a fixed order, with stores and SDK data cleared through their own APIs before
     * any files are removed from disk.
     */
    public static void clearAllData(Context context, File browserFilesDir) {
        Logger2.info(TAG, "clearing browser data");
        //reset the settings table
        AppState.getInstance().getSettings().getPreferenceRepository().reset();
        ConfigurationManager.getInstance().reset();
        // clearDatabases catches its own exceptions, so a failing store never stops the proxy,
        // cookie, SDK and file steps that follow.
        clearDatabases();
        clearSystemProxySettings();
        clearCookies();
        Logger2.info(TAG, "clearing sdk data");
        WipeReporter.clearAllData(context);
        Logger2.info(TAG, "deleting all files");

        deleteInternalFiles(browserFilesDir, context);

    }

    public static void clearCookies() {
        Logger2.info(TAG, "clearCookies");
        cookieManager.removeAllCookie();
    }

    //clear the sql databases
    private static void clearDatabases() {
        // One try covers all six stores, so an exception from one skips the stores after it in
        // this method.
        try {

            int rowsAffected = BookmarkStore.getSharedInstance().clearAll();
            Logger2.verbose(TAG, "Deleted " + rowsAffected + " row(s). Bookmark table cleared");


            // History is cleared only when it holds at least one entry.
            if (BrowsingHistoryStore.obtain().size() > 0) {
                BrowsingHistoryStore.obtain().clearAll();
            }

            DownloadStore ds = DownloadStore.getInstance();
            int result = ds.deleteAll();
            Logger2.verbose(TAG, "Deleted " + result + " row(s). Downloads table cleared");

            SitePreferenceStore.getInstance().clearAll();

            result = IAAuthCacheStore.getInstance().clearAll();
            Logger2.verbose(TAG, "Deleted " + result + " row(s). IA Auth table cleared");

            result = DownloadAuthCacheStore.getInstance().clearAll();
            Logger2.verbose(TAG, "Deleted " + result + " row(s). Download Auth table cleared");

        } catch (Exception e) {
            Logger2.error(TAG, "Exception while clearing internal data:" + e.toString() + "\n");
            Logger2.logException(TAG, "Exception ", e);
        }
    }

    /**
     * Removes the http and https proxy host and port system properties, so later Java connections
     * in this process stop picking up a proxy from them.
     */
    static void clearSystemProxySettings() {
        Logger2.info(TAG, "clearSystemProxy");
        PropertyUtils.clearSystemProperty("http.proxyHost");
        PropertyUtils.clearSystemProperty("http.proxyPort");
        PropertyUtils.clearSystemProperty("https.proxyHost");
        PropertyUtils.clearSystemProperty("https.proxyPort");
    }

    /**
     * Looks only at the top level of filesDir and deletes each entry whose name equals name
     * exactly, through FileOperations rather than File.delete.
     */
    public static void deleteFileNamed(String name) {
        if (AppState.getInstance().getContext().getFilesDir() != null) {
            for (File file : AppState.getInstance().getContext().getFilesDir().listFiles()) {
                if (file.getName().equals(name)) {
                    FileOperations fo=FileOperationsFactory.create();
                    fo.delete(file.getPath());
                }
            }
        }
    }

    /**
     * Returns false for null, or as soon as a child or the path itself fails to delete, leaving
     * later siblings untouched. For example, a directory with a.txt and the dbName file loses
     * a.txt and keeps the db file. path.delete() then fails on the non-empty directory, so false
     * is returned.
     */
    public static boolean deleteRecursively(File path) {
        if (null == path) {
            return false;
        } else {
            if (path.isDirectory()) {
                String[] children = path.list();

                for (int i = 0; i < children.length; ++i) {
                    String dbName = "airwatchdb.db";
                    String fileName = children[i];
                    if (dbName.equals(fileName)) {
                        continue;
                    }
                    boolean success = deleteRecursively(new File(path, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }

            // A path whose own name contains dbName counts as success without being deleted.
            return path.getName().contains("airwatchdb.db") ? true : path.delete();

        }
    }
}

package app.download;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.browser.config.download.DownloadFileNameMap;
import com.lanrilor.browser.config.download.DownloadItem;
import com.lanrilor.browser.config.download.DownloadUtility;

import app.browser.cache.DownloadsContract;
import app.browser.util.DateUtils2;
import app.browser.util2.AppDataCleaner;
import app.browser.util2.EncryptedFileStore;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.files.FileOperations;
import app.files.FileOperationsFactory;
import app.history2.CachedValueHolder;
import app.serial.FileUtils2;
import app.state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadStore extends CachedValueHolder {
    /**
     * Created lazily by the synchronized getInstance, so only one store exists per process.
     */
    private static DownloadStore instance;
    /**
     * Maps each entry's timestamp Date to its DownloadItem, in insertion order. setDownloads
     * replaces it as a whole, and getDownloads hands out this live map.
     */
    private Map downloads;
    /**
     * Guards the downloads map. getInstance does not use it.
     */
    private final Object lock = new Object();
    private static final String logTag = LogTagBuilder.tagFor("DownloadStore");
    private final FileOperations fileDeleter = FileOperationsFactory.create();
    /**
     * Always a ProviderDownloadAccessLayer. It is set only in the constructor.
     */
    private DownloadAccessLayer accessLayer;

    private DownloadStore() {
        downloads = new LinkedHashMap();
        accessLayer = new ProviderDownloadAccessLayer();
    }

    public synchronized static DownloadStore getInstance() {
        if (null == instance) {
            instance = new DownloadStore();
        }
        return instance;
    }

    private LinkedHashMap loadFromProvider(){
        LinkedHashMap entities = new LinkedHashMap();

        Cursor cursor = AppState.getInstance().getContext().getContentResolver().query(
                DownloadsContract.CONTENT_URI,
                null, null, null, null
        );

        if (null == cursor) {
            Logger2.logDebug(logTag, "Downloads Database is empty");
            return entities;
        }

        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty map
        // is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            DownloadItem entity = DownloadItem.fromCursor(cursor);
            Logger2.logVerbose(logTag, "Retrieving downloads");
            entities.put(DateUtils2.toDate(entity.getTimestamp()), entity);
            DownloadFileNameMap.getInstance().put(entity.getFileName(), entity.getObfuscatedName());
            cursor.moveToNext();
        }
        cursor.close();


        return entities;
    }

    @Override
    protected String getStoreName() {
        return "DOWNLOADSTORE";
    }

    /**
     * A null date makes deleteDownload clear the memory map, the file-name map and every provider
     * row.
     */
    public int deleteAll() {
        return deleteDownload(null);
    }

    /**
     *
     * @param timeThreshold: milliseconds
     * @param deleteAll : true only when we are trying to delete all files.
     */
    void clearDecryptedFiles(long timeThreshold, boolean deleteAll, Date currentDate) {
        Logger2.logInfo(logTag, "clearDecryptedFiles");
        synchronized (lock) {
            for (Map.Entry<Date, DownloadItem> myEntry : (Set<Map.Entry<Date, DownloadItem>>) downloads.entrySet()) {
                String fileName = myEntry.getValue().getFileName();
                File _file = new File(AppState.getInstance().getContext().getFilesDir(), fileName);
                if (_file.exists()) {
                    if (deleteAll) {
                        fileDeleter.delete(_file.getPath());
                    } else {

                        long elapsed = currentDate.getTime() - myEntry.getValue().getAccessTime();
                        if (elapsed >= timeThreshold) {
                            fileDeleter.delete(_file.getPath());

                        }
                    }
                }
            }
        }
    }

    /**
     * if date is Null then all downloads will be deleted
     */
    public int deleteDownload(Date date) {
        if (null == date) {
            DownloadFileNameMap.getInstance().clear();
            if(null != downloads) {
                synchronized (lock) {
                    downloads.clear();
                }
            }
        }
        else {
            if (null != downloads) {
                synchronized (lock) {
                    try {
                        // For a date not in the map, the lookup yields null and the exception is
                        // caught and logged. The map removal and the provider delete still run.
                        DownloadFileNameMap.getInstance().remove(
                                ((DownloadItem) downloads.get(date)).getFileName()
                        );
                    } catch (Exception e) {
                        Logger2.logErrorWithThrowable(logTag , "exception while deleting downloaded file: ",e);
                    }
                    downloads.remove(date);
                }
            }

        }

        return accessLayer.delete(date);
    }

    /**
     * Removes the file associated with the DownloadItem
     * and deletes the download entry.
     *
     * @param date      Date associated with the DownloadItem.
     */
    public void removeDownloadAndFile(Date date) {
        DownloadItem entity = getItem(date);
        if (entity != null && (entity.getProgress() <= -1 || entity.getProgress() >= 100)) {
             String filePath = entity.getFilePath();
             File file = new File(filePath);
            if (file.exists()) {
                fileDeleter.delete(file.getPath());
            }

            AppDataCleaner.deleteFileNamed(entity.getFileName());

            deleteDownload(date);
        }
    }

    /**
     * Dates are collected under the lock and removed afterwards. removeDownloadAndFile changes the
     * map, which must not happen while its key set is being iterated. itemCount counts attempts,
     * so entries skipped by the progress check are still counted. A null cutoff deletes nothing
     * and logs 0.
     */
    public void deleteOldFiles(){
        Date retentionDate = DownloadUtility.getRetentionCutoff();
        int itemCount = 0;
        if(null != retentionDate){
            List<Date> toBeDeleted = new ArrayList<Date>();
            synchronized (lock) {
                Set<Date> dates = downloads.keySet();
                for(Date date: dates){
                    if(date.before(retentionDate)){
                        toBeDeleted.add(date);
                    }
                }
            }
            for (Date date: toBeDeleted) {
                itemCount ++;
                removeDownloadAndFile(date);
            }
        }

        Logger2.logInfo(logTag, "Deleted " + itemCount +" old downloaded files.");
    }

    public DownloadItem getItem(Date date) {
        synchronized(lock) {
            return (DownloadItem) downloads.get(date);
        }
    }

    /**
     * Returns the live map, not a copy. The lock covers only reading the reference, so callers
     * that iterate it are not protected by it.
     */
    public Map getDownloads() {
        synchronized(lock) {
            return downloads;
        }
    }

    /**
     * Returns a List of all keys sorted from newest to oldest.
     * @return List of all the keys.
     */
    public List<Date> getSortedDates() {
        synchronized(lock) {
            Set visitKeys = downloads.keySet();
            ArrayList allDates = new ArrayList(visitKeys);
            Collections.sort(allDates);
            Collections.reverse(allDates);
            return allDates;
        }
    }

    public int size(){
        if (null != downloads) {
            synchronized (lock) {
                return downloads.size();
            }
        }
        return 0;
    }

    public void upgradeObfuscatedFiles() {
        if (this.size() == 0 ) {
            DownloadStore entries = DownloadStore.getInstance();
            this.setDownloads(entries.loadDownloads());
        }
        boolean downloadNull = false;
        synchronized (lock) {
            downloadNull = downloads == null || downloads.size() == 0? true : false;
        }
        if (downloadNull) {
            Logger2.logInfo(logTag+ ":Upgrade", "No downloads to upgrade");
            return;
        }
        File _dir = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        synchronized(lock){
            for (Date mydate : (Set<Date>)downloads.keySet()) {
                String filepath = ((DownloadItem)downloads.get(mydate)).getObfuscatedName();
                Logger2.logDebug(logTag+ ":Upgrade", "re encrypting: ");

                File _obfuscatedFile = null;
                if(!TextUtils.isEmpty(filepath)) {
                    _obfuscatedFile = new File(_dir , filepath);
                }
                if((null != _obfuscatedFile) && _obfuscatedFile.exists()){

                    // Decryption must come before the delete, because the old copy is gone
                    // afterwards; a file that could not be decrypted keeps its old copy.
                    if (EncryptedFileStore.decryptFileWithCipher(filepath, new File (AppState.getInstance().getContext().getFilesDir(), filepath))) {

                        fileDeleter.delete(_obfuscatedFile.getPath()); //delete the old obfuscated file and reencrypt it.

                        EncryptedFileStore.reencryptFile(filepath);
                    }
                }else{
                    Logger2.logWarn(logTag+ ":Upgrade", "obfuscated file doesnot exist: ");
                }

            }
        }
    }

    /**
     * The reload must come first so the retention check and the decrypted-file sweep see the
     * provider's rows. 1000*60*60 is 3,600,000 ms, which is one hour.
     */
    public void cleanUp(){
        this.setDownloads(this.loadDownloads());
        this.deleteOldFiles();
        this.clearDecryptedFiles(1000*60*60, false, new Date());
    }

    /**
     * Inserts an entity into the table.
     * @param entity DownloadItem to insert.
     * @return The Uri of the inserted entry.
     */
    public Uri addDownload(DownloadItem entity) {
        long timestamp = (new Date()).getTime();

        if(null != entity){
            if(entity.getTimestamp() > 0){
                timestamp = entity.getTimestamp();

            } else {
                timestamp = new Date().getTime();
                entity.setTimestamp(timestamp);
            }

        }

        Uri uri = accessLayer.insert(entity);
        if(null != uri) {
            if(null != downloads) {
                synchronized (lock) {
                    downloads.put(new Date(timestamp), entity);
                    return uri;
                }
            }
        }
        return uri;
    }


    public void reObfuscateFile(String filename) {
        Logger2.logDebug(logTag , "reObfuscateFile: ");
        synchronized(lock){
            for (Date mydate : (Set<Date>)downloads.keySet()) {
                DownloadItem entity = (DownloadItem)downloads.get(mydate);

                if(entity.getFileName().equals(filename)) {

                    String _filename = entity.getFilePath();

                    Logger2.logDebug(logTag , "Renaming filename in path ");
                    _filename = _filename.replace(entity.getObfuscatedName(), filename);
                    Logger2.logDebug(logTag , " New filePath ");
                    FileUtils2.rename(new File(_filename), entity.getObfuscatedName());

                } else {
                    Logger2.logVerbose(logTag , " Didnt match the filename");
                }
            }
        }
    }

    /**
     * Only reads. The caller must pass the result to setDownloads for it to take effect.
     */
    public Map loadDownloads(){
        return loadFromProvider();
    }

    /**
     * A null argument is ignored, so this method never sets the map to null.
     */
    public void setDownloads(Map entries) {
        if(null != entries ) {
            synchronized (lock) {
                downloads = entries;
            }
        }
    }

    /**
     * Renames the file at each matching entry's filePath to the plain name. If no file exists at
     * that path, it is only logged.
     */
    public void unObfuscateFile(String filename) {
        Logger2.logDebug(logTag , "unObfuscateFile: ");
        synchronized(lock){
            for (Date mydate : (Set<Date>)downloads.keySet()){
                DownloadItem entity = (DownloadItem)downloads.get(mydate);

                if(entity.getFileName().equals(filename)) {

                    File _unObfuscatedFile = new File (entity.getFilePath());

                    if (_unObfuscatedFile.exists()) {

                        FileUtils2.rename(_unObfuscatedFile, filename);
                        Logger2.logDebug(logTag, "un obfuscating file ");
                    }
                    else {
                        Logger2.logDebug(logTag, "file already un obfuscated? ");
                    }

                } else {
                    Logger2.logVerbose(logTag , " Didnt match the filename");
                }
            }
        }

    }

    /**
     * The cache and file-name map are updated only for a non-null entity and a positive date. The
     * provider update is called in every case, and it returns -1 for those invalid inputs.
     */
    public int updateDownload(Date date , DownloadItem entity) {
        if ((null != date) && (null != entity) && date.getTime() > 0 ) {
            if (downloads != null) {
                synchronized (lock) {
                    downloads.put(date, entity);
                }
                //For Entry in file name map
                DownloadFileNameMap.getInstance().put(entity.getFileName(), entity.getObfuscatedName());
            }

        }
        return accessLayer.update( date, entity);
    }
}

/*
 * Turns a base64 data URL into a saved download. The payload is decoded, written encrypted into
 * the app's private files directory, copied out with EncryptedFileStore.copyToDownloads, and the
 * copy is renamed to a random UUID while DownloadStore keeps the readable name. The constructor
 * creates a DownloadNotification whose key becomes the download id, then runs injection, so
 * lifecycleManager is set before download() reads it in its finally block. download() runs on the
 * calling thread and tracks its outcome in a local status that decides auto-opening and cleanup.
 */
package app.download4;

import android.content.Context;
import android.util.Base64;

import app.browser.settings.BrowserSetting;
import app.browser.util2.EncryptedFileStore;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.NetworkUtils;
import app.download.DownloadStore;
import app.download2.DownloadNotification;
import app.files.FileOperations;
import app.files.FileOperationsFactory;
import app.sdksettings.SdkSettingsRepository;
import app.serial.FileUtils2;
import app.state.AppState;

import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.download.DownloadItem;
import com.lanrilor.browser.config.download.DownloadUtility;
import com.lanrilor.browser.config.download.task.common.DownloadStatus;
import com.lanrilor.crypto.openssl.EncryptedFileOutputStream;
import com.lanrilor.sdk.context.awsdkcontext.lifecycle.DestroyPolicy;

import analytics.WebAnalyticsTracker;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class DownloadBlobTask {

   private static final String TAG = LogTagBuilder.tagFor("DownloadBlobTask");
   private final String dataUrl;
   private final FileOperations fileManager;
   private String mimeType;
   @Inject
   SdkSettingsRepository lifecycleManager;
   private final DownloadNotification downloadRecord;
   private final int downloadId;
   private final Context context;


   DownloadBlobTask(String dataUrl, String mimeType) {
      this.fileManager = FileOperationsFactory.create();
      this.context = AppState.getInstance().getContext();
      this.dataUrl = dataUrl;
      this.mimeType = mimeType;
      this.downloadRecord = DownloadNotification.create(System.currentTimeMillis());
      this.downloadId = this.downloadRecord.getKey();
      AppState.getInstance().getSettings().inject(this);
   }

   public static DownloadBlobTask create(String dataUrl, String mimeType) {
      return new DownloadBlobTask(dataUrl, mimeType);
   }

   public void download() {
      Logger2.logDebug(TAG, "data download");
      String downloadedFileName = "";
      // Replaces the constructor's mime type with the one parsed from the URL, so the extension
      // and the stored item follow the URL header.
      this.mimeType = DownloadUtility.parseMimeType(this.dataUrl);
      String extension = DownloadUtility.getExtensionFromMime(this.mimeType);
      long downloadTimeStamp = System.currentTimeMillis();
      File internalDownloadDir = AppState.getInstance().getContext().getFilesDir();
      File internalDownloadFile = DownloadUtility.getUniqueFile(internalDownloadDir, "downloadfile." + extension);
      String internalFileName = internalDownloadFile.getName();
      // The item is registered with progress 0 and an empty path before any bytes are written, and
      // only the success path updates it.
      DownloadItem item = new DownloadItem(downloadTimeStamp, internalFileName, "", 0, this.mimeType, this.downloadId);
      DownloadStore.getInstance().addDownload(item);
      // the encoded payload follows the first comma of the data URL
      int headerLength = StringUtils.substringBefore(this.dataUrl, ",").length();
      // Flag 2 is Base64.NO_WRAP. For "data:image/png;base64,AAAA" the header is 21 characters
      // long, so decoding starts at index 22, just after the comma.
      byte[] byteArrayContent = Base64.decode(this.dataUrl.substring(headerLength + 1), 2);
      DownloadStatus status = DownloadStatus.DOWNLOAD_STATUS_FAILED;
      File renameFileName = null;
      String downloadedFilePath = null;

      try (EncryptedFileOutputStream content = NetworkUtils.createOpenSslKeyStore(internalDownloadFile, EncryptedFileStore.getEncryptionKey())) {
         content.write(byteArrayContent);
         // Closing here makes sure the encrypted bytes are written out before copyToDownloads
         // reads the file; the try-with-resources closes it again on exit.
         content.close();
         // Set as soon as the write succeeds. If the copy or rename below throws, a catch block
         // resets it to failed.
         status = DownloadStatus.DOWNLOAD_STATUS_SUCCESS;
         downloadedFilePath = EncryptedFileStore.copyToDownloads(internalDownloadFile.getName());
         File savedFile = new File(downloadedFilePath);
         downloadedFileName = savedFile.getName();
         // The exported file on disk gets a random UUID name, while the item records both the
         // readable name and the renamed file's path and name.
         renameFileName = FileUtils2.rename(savedFile, FileUtils2.randomUuid());
         this.fileManager.delete(internalDownloadFile.getPath());
         Logger2.logVerbose(TAG, "Downloaded file deleted from internal memory.");
         item.setFileName(downloadedFileName);
         item.setProgress(100);
         item.setFilePath(renameFileName.getAbsolutePath());
         item.setObfuscatedName(renameFileName.getName());
         item.setMimeType(this.mimeType);
         DownloadStore.getInstance().updateDownload(new Date(downloadTimeStamp), item);
         this.downloadRecord.showError(internalDownloadFile.getPath(), internalDownloadFile.getName());
      } catch (IllegalStateException | IOException ex) {
         Logger2.logErrorWithThrowable(TAG, "Exception while downloading specified Data URL", ex);
         status = DownloadStatus.DOWNLOAD_STATUS_FAILED;
         WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
      } catch (Exception ex) {
         Logger2.logErrorWithThrowable(TAG, "Exc Error during download", ex);
         status = DownloadStatus.DOWNLOAD_STATUS_FAILED;
         WebAnalyticsTracker.track(2, WebAnalyticsFlow.FILE_DOWNLOAD);
      } finally {
         // Runs on every exit from the try, so the private encrypted copy is removed after both
         // success and failure.
         this.fileManager.delete(internalDownloadFile.getPath());
         Logger2.logVerbose(TAG, "Downloaded file deleted from internal memory.");
         // When this setting is on, the lifecycle manager receives a SESSION_LOCK destroy event
         // after each download attempt, whatever its outcome.
         if ((Boolean)BrowserSetting.DisallowBackgroundSyncWhenWebIsLocked.INSTANCE.getValue()) {
            this.lifecycleManager.onDestroy(DestroyPolicy.Event.SESSION_LOCK);
         }

         // Only a success opens the renamed file, passing its real path together with the readable
         // name.
         if (status == DownloadStatus.DOWNLOAD_STATUS_SUCCESS && renameFileName != null) {
            DownloadUtility.autoOpenDownload(renameFileName.getAbsolutePath(), downloadedFileName, this.context);
         }
      }

      // downloadedFilePath is set only after copyToDownloads returns, so this removes the exported
      // copy when a later step failed, and does nothing when the failure came earlier.
      if (status == DownloadStatus.DOWNLOAD_STATUS_FAILED && downloadedFilePath != null) {
         this.fileManager.delete((new File(downloadedFilePath)).getPath());
         Logger2.logVerbose(TAG, "Deleting the local and the sdcard file(if any) if the download failed for some reason");
      }
   }
}

/*
 * Manages user-chosen favicon images and downloaded PDF files on disk. pickFavicon shows a mask
 * view and opens an image picker that crops its result to at most 192 pixels square.
 * saveCustomFavicon copies an image Uri into the customfavicon folder under filesDir, named as the
 * template, a dash and a timestamp. Before it writes, deletePreviousIcons removes earlier files
 * made for the same template. deleteCustomFavicons removes that folder, and deleteKioskPdfFiles
 * clears PDFs from filesDir and removes the external awbdownload folder. The single instance holds
 * no state beyond a shared timestamp formatter.
 */
package app.browser.util2;

import app.util.Logger2;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lanrilor.browser.ui.BaseActivity;
import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.constant.ImageProvider;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.browser.settings.DataPolicySetting;
import app.state.AppState;

public final class FaviconFileManager {
    public static final FaviconFileManager instance=new FaviconFileManager();
    /**
     * Produces a 14-character stamp, a length that deletePreviousIcons relies on when matching
     * names.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    private FaviconFileManager(){}

    /**
     * Saves the selected image as a fav icon in the application file directory. If an image
     * from use already exists then it is overridden.
     */
    public final Uri saveCustomFavicon(Context applicationContext, Uri selectedImage, String favIconFileNameTemplate) {
        ContentResolver contentResolver = applicationContext.getContentResolver();
        InputStream imageStream;
        try {
            // The open sits outside the catch blocks below, so its FileNotFoundException reaches
            // the caller even though no throws clause declares it.
            imageStream = contentResolver.openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            // a failure to open the image is passed on to the caller
            throw rethrowUnchecked(e);
        }
        try {
            Uri savedUri;
            try {
                String timestamp = timestampFormat.format(Calendar.getInstance().getTime());
                // Old icons for this template go first, so each save leaves one file per template.
                deletePreviousIcons(applicationContext, favIconFileNameTemplate);
                // For template fav the name is fav, a dash and the 14-character stamp, 18
                // characters in all.
                File file = new File(getCustomFaviconDir(applicationContext), favIconFileNameTemplate + "-" + timestamp);
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // A null stream leaves an empty file, and its Uri is still returned.
                    if (imageStream != null) {
                        ByteStreamsKt.copyTo(imageStream, outputStream, 8192);
                    }
                } finally {
                    outputStream.close();
                }
                savedUri = Uri.fromFile(file);
            }
            catch (Exception e){
                CloseableKt.closeFinally(imageStream, null);
                return null;
            }
            catch (Throwable t){
                CloseableKt.closeFinally(imageStream, t);
                throw t;
            }
            CloseableKt.closeFinally(imageStream, null);
            return savedUri;
        } catch (Exception e) {
            Logger2.debug("MediaFileUtil", "error creating custom fav icon "+e.getMessage());
        }
        return null;
    }

    public final void deleteCustomFavicons(Context applicationContext) {
        File file = getCustomFaviconDir(applicationContext);
        boolean status = FilesKt.deleteRecursively(file);
        Logger2.debug("MediaFileUtil", "custom fav icon deleted recursively = " + status + " ");
    }

    /**
     * A file matches when it starts with the template and a dash and is exactly 15 characters
     * longer than the template. With template home, home- plus 14 stamp characters matches, while
     * home-x or home-2-plus-14-characters does not.
     */
    public final void deletePreviousIcons(Context applicationContext, String imageFileNameTemplate) {
        File file = getCustomFaviconDir(applicationContext);

        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File iconFile : files) {

                        if ((iconFile != null) && (StringsKt.startsWith(iconFile.getName(), imageFileNameTemplate + "-", false))
                                && iconFile.getName().length() == imageFileNameTemplate.length() + 1 + 14) {
                            Logger2.debug("MediaFileUtil", "deleting previous icon file " + iconFile.getName() + " ");
                            boolean status = iconFile.delete();
                            Logger2.debug("MediaFileUtil", "previous custom fav icon file deleted = " + status + " ");
                        }

                }
            }
        }
    }

    /**
     * Deletes top-level files in filesDir whose extension equals "pdf" exactly
     * (case-sensitive). It then removes the whole awbdownload directory.
     */
    public final void deleteKioskPdfFiles() {
        Context context = AppState.getInstance().getContext();
        Logger2.debug("MediaFileUtil", "deleting old decrypted downloaded pdf files in kiosk mode  ");
        File decryptedPdfStorageLocationDirectory = context.getFilesDir();
        if (decryptedPdfStorageLocationDirectory != null) {
            File[] fileList = decryptedPdfStorageLocationDirectory.listFiles();
            if (fileList != null) {
                for (File tmpFile : fileList) {
                    // getExtension returns the text after the last dot, so a file named just pdf
                    // has an empty extension and is kept.
                    if (tmpFile != null && FilesKt.getExtension(tmpFile).contentEquals("pdf")) {
                        Logger2.debug("MediaFileUtil", "found pdf files " + tmpFile.getName() + " ");
                        tmpFile.delete();
                    }
                }
            }
        }

        Logger2.debug("MediaFileUtil", "deleting old encrypted downloaded pdf files in kiosk mode  ");
        File downloadFolderAwbDownload = new File(context.getExternalFilesDir("/") + "/awbdownload");
        // The whole folder goes, including any files that are not PDFs.
        if (downloadFolderAwbDownload.isDirectory()) {
            boolean status = FilesKt.deleteRecursively(downloadFolderAwbDownload);
            Logger2.debug("MediaFileUtil", "deleted all downloads = " + status + " ");
        }

        Logger2.debug("MediaFileUtil", "deleting old  downloaded pdf files in kiosk mode complete");
    }

    /**
     * Creates the folder on demand; a failed mkdir is only logged, so the returned File may not
     * exist.
     */
    private final File getCustomFaviconDir(Context applicationContext) {
        File file = new File(applicationContext.getFilesDir(), "customfavicon");
        if (!file.exists()) {
            Logger2.debug("MediaFileUtil", "custom fav icon directory does not exist");
            boolean dirCreated = file.mkdir();
            Logger2.debug("MediaFileUtil", "custom fav icon directory creation status " + dirCreated + " ");
        }
        return file;
    }

    /**
     * The mask is shown before the picker opens.
     */
    public final void pickFavicon(BaseActivity activity, View maskView, ActivityResultLauncher result) {
        maskView.setVisibility(View.VISIBLE);
        Bitmap.CompressFormat formatToExport = Bitmap.CompressFormat.JPEG;
        // WEBP_LOSSY exists only from API level 30 (R), so older systems export JPEG.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) formatToExport = Bitmap.CompressFormat.WEBP_LOSSY;

        ImagePicker.Builder imagePickBuilder = ImagePicker.Companion.with(activity)
                .crop()
                .maxResultSize(192, 192, true)
                .setOutputFormat(formatToExport);

        // With the camera allowed, the picker callback hides the mask and forwards the intent. The
        // gallery-only branch hands its result to result.launch directly and leaves the mask visible.
        if(DataPolicySetting.CameraSetting.INSTANCE.isCameraEnabled())
            imagePickBuilder.provider(ImageProvider.BOTH).createIntentFromDialog(data -> handlePickedImage(maskView, result, (Intent) data));
        else
            result.launch(imagePickBuilder.provider(ImageProvider.GALLERY).createIntent());
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback given to createIntentFromDialog.
     */
    private static final Unit handlePickedImage(View maskView, ActivityResultLauncher result, Intent data) {
        maskView.setVisibility(View.GONE);
        result.launch(data);
        return Unit.INSTANCE;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so the checked exception passes the compiler.
        // The RuntimeException return type only lets callers write throw rethrowUnchecked(e),
        // because nothing is ever returned.
        throw (T) thrown;
    }
}

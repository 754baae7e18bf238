/*
 * Moves downloaded files between plain copies in the app's filesDir and encrypted copies in the
 * external awbdownload folder. reencryptFile streams a plain file through an
 * EncryptedFileOutputStream and then deletes the plain copy. decryptFileToOutput streams the file
 * back through a DecryptingFileInputStream, and decryptFileWithCipher does the same through
 * OpenSSLCryptUtil.cipherFile. Every method resolves the folder the same way, falling back to
 * getDownloadDir when awbdownload is missing. Both stream paths use the key from getEncryptionKey,
 * derived once from the configured cipher pass and cached in a static field.
 */
package app.browser.util2;

import app.util.Logger2;
import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.crypto.openssl.OpenSSLLoadException;
import com.lanrilor.crypto.openssl.DecryptingFileInputStream;
import com.lanrilor.crypto.openssl.EncryptedFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.files.FileOperations;
import app.files.FileOperationsFactory;
import app.state.AppState;

import org.apache.commons.io.FileUtils;

public abstract class EncryptedFileStore {
    private static final String TAG = LogTagBuilder.tagFor("OpenSSLEncrypter");
    /**
     * Set on the first getEncryptionKey call and not cleared anywhere in this class, so later
     * cipher pass changes do not alter the key used in this process.
     */
    private static byte[] cachedKey;

    /**
     * copies encrypted file to downloads folder
     *
     * @return path of copied file
     */
    public static String copyToDownloads(String fileName) {
        // Bytes are copied as they are, with no encryption step.
        File src =
                new File(AppState.getInstance().getContext().getFilesDir(), fileName);
        File downloadDir = new File(
                AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        // Creation is tried first; the fallback is used only when the folder still does not exist.
        downloadDir.mkdir();
        if (!downloadDir.exists()) {
            downloadDir = getDownloadDir();
        }

        File dst = new File(downloadDir, fileName);
        // A failed copy is only logged, and the destination path is still returned, so it may name
        // a missing or partial file.
        try {
            FileUtils.copyFile(src, dst);
        } catch (Exception e) {
            Logger2.logException(TAG, "exception while copying file: ", e);
        }

        return dst.getPath();
    }

    /**
     * Returns silently when the source is missing or decryption fails; a failed output is deleted,
     * so outputFile may be absent.
     */
    public static void decryptFileToOutput(String fileName, File outputFile) {

        File downloadDir = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        if (!downloadDir.exists()) {
            downloadDir = getDownloadDir();
        }

        File inputFile = new File(downloadDir, fileName);
        if (!inputFile.exists()) {
            return;
        }

        // The key must match the one reencryptFile used, which holds because both call
        // getEncryptionKey.
        try (DecryptingFileInputStream in = new DecryptingFileInputStream(inputFile, getEncryptionKey())) {
            try (FileOutputStream out = new FileOutputStream(outputFile)) {
                final int bufferSize = 64 * 1024;
                byte[] buffer = new byte[bufferSize];
                int count;
                int totalDecrypted=0;

                // Reads up to 64 KiB per pass until read returns a negative count at end of
                // stream.
                while ((count = in.read(buffer, 0, bufferSize)) >= 0) {
                    out.write(buffer, 0, count);
                    totalDecrypted += count;
                    Logger2.verbose(TAG, "total decrypted :" + totalDecrypted);
                }
            }
        } catch (Exception e) {
            Logger2.logException(TAG, "Decrypt file exception.", e);
            // Any exception, including a wrong key or a truncated input, removes the partial
            // output.
            outputFile.delete();
            return;
        }
        Logger2.debug(TAG, "Decrypt file complete.");
    }

    /**
     * decrypts file to output
     */
    public static boolean decryptFileWithCipher(String fileName, File outputFile) {
        // Returns false when the input is missing or no OpenSSLCryptUtil could be created.
        Logger2.verbose(TAG + ":Upgrade", "decrypting: ");
        Context context = AppState.getInstance().getContext();
        // The crypt util is created on demand; a load failure is only logged and leaves cryptUtil
        // null.
        OpenSSLCryptUtil cryptUtil = OpenSSLCryptUtil.getInstance();
        if (cryptUtil == null) {
            try {
                OpenSSLCryptUtil.createInstance(context);
                cryptUtil = OpenSSLCryptUtil.getInstance();
            } catch (OpenSSLLoadException e) {
                Logger2.logException(TAG, "Failed to create OpenSSLCryptUtil instance during decrypt", e);
            }
        }

        File downloadDir = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        if (!downloadDir.exists()) {
            downloadDir = getDownloadDir();
        }

        File inputFile = new File(downloadDir, fileName);
        if (!inputFile.exists()) {
            return false;
        }

        if (cryptUtil != null) {
            // The result of cipherFile is not examined, so a true return means only that a crypt
            // util existed and the input file was present.
            cryptUtil.cipherFile(inputFile,
                    outputFile, "", 0);

            Logger2.debug(TAG, "Decrypt file complete.");
        }
        return cryptUtil != null;
    }

    /**
     * Builds the fallback folder /mnt/emmc/download. mkdirs may fail, and the File is still
     * returned, so callers build paths inside a folder that may not exist.
     */
    private static File getDownloadDir() {
        Logger2.debug(TAG, "'mnt/sdcard' doesn't exist. Creating 'download' directory in 'mnt/emmc'");
        final File downloadDir = new File("/mnt/emmc/download");
        downloadDir.mkdirs();

        // If /mnt/emmc not exists, the download fails later anyway.
        if (!downloadDir.exists()) {
            Logger2.debug(TAG, "'mnt/emmc' doesn't exist too. Download bound to fail." );
        }

        return downloadDir;
    }

    /**
     * SHA-256 of the cipher pass bytes in the default charset (UTF-8 on Android) gives a 32-byte
     * key.
     */
    public static byte[] getEncryptionKey() {
        if (cachedKey == null) {
            String encryptionString = ConfigurationManager.getInstance().getCipherPass();
            // The cipher pass must be non-null on the first call, since getBytes is called on it
            // directly.
            cachedKey = OpenSSLCryptUtil.sha256Hash(encryptionString.getBytes());
        }
        return cachedKey;
    }

    /**
     * Encrypts filesDir/fileName into the download directory under the same name and returns that
     * absolute path. It returns null for an empty name, a missing input or a failed encryption.
     */
    public static String reencryptFile(String fileName) {
        FileOperations fo=FileOperationsFactory.create();
        Logger2.verbose(TAG + ":Upgrade", "reencrypting ");
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File inputFile =
                new File(AppState.getInstance().getContext().getFilesDir(), fileName);

        if (!inputFile.exists()) {
            return null;
        }

        File downloadDir = new File(AppState.getInstance().getContext().getExternalFilesDir("/") + "/awbdownload");
        if (!downloadDir.exists()) {
            downloadDir = getDownloadDir();
        }

        File outputFile = new File(downloadDir, fileName);
        // Any earlier encrypted copy is removed before writing, so the stream starts from an
        // absent file.
        if (outputFile.exists()) {
            Logger2.warn(TAG, "Old encrypted file not deleted.. ");
            fo.delete(outputFile.getPath());
        }

        // The nested resources close the encrypted stream before the input, and both are closed
        // before the plain input is deleted below.
        try (FileInputStream in = new FileInputStream(inputFile)) {
            try (EncryptedFileOutputStream out = new EncryptedFileOutputStream(outputFile, getEncryptionKey())) {
                final int bufferSize = 64 * 1024;
                byte[] buffer = new byte[bufferSize];
                int count;
                int totalEncrypted = 0;
                while ((count = in.read(buffer, 0, bufferSize)) >= 0) {
                    out.write(buffer, 0, count);
                    totalEncrypted += count;
                    Logger2.verbose(TAG + ":Upgrade", "total encrypted :" + totalEncrypted);
                }
            }
        } catch (Exception e) {
            Logger2.logException(TAG + ":Upgrade", "Encrypt file exception.", e);
            // On failure the plain input is kept, and a partial encrypted output may remain.
            return null;
        }

        Logger2.debug(TAG + ":Upgrade", "Encrypt file complete.");
        Logger2.verbose(TAG, "Deleting the decryptedFile files") ;
        // The plain input is deleted once encryption has completed.
        fo.delete(inputFile.getPath());
        return outputFile.getAbsolutePath();
    }
}

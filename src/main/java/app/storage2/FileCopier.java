/*
 * FileTransfer that fills dst by asking EncryptedFileStore to decrypt the source, passing only its
 * name.
 */
package app.storage2;

import java.io.File;

import app.browser.util2.EncryptedFileStore;

class FileCopier implements FileTransfer {

    @Override
    public void copy(File src, File dst) {

        EncryptedFileStore.decryptFileToOutput(src.getName(), dst);
    }
}

/*
 * Serves files to other apps through the FileProvider mechanism, but opens them with a
 * SecureFileOpener set up in onCreate instead of the base class's own file access. Only the exact
 * read mode is served: any other mode yields null, and I/O failures reach the caller as
 * FileNotFoundException.
 */
package com.lanrilor.browser.fileshare.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.browser.util2.LogTagBuilder;
import app.storage2.SecureFileOpener;
import app.storage2.SecureStorage;
import app.util.Logger2;

/**
 * Secure Content Provider to share files, opened read-only
 */

public class SecureContentProvider extends FileProvider {
    private static final String TAG = LogTagBuilder.tagFor("SecureContentProvider");

    private SecureFileOpener storage;

    @Override
    public boolean onCreate() {
        Logger2.debug(TAG, "SecureContentProvider Oncreate called");
        // Set up here rather than in a field initializer because the provider's Context comes from
        // getContext, and openFile depends on this having run first.
        storage = new SecureStorage(getContext(), 120000L); // 2 minutes
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // An exact match, so modes such as "rw", "w" or "rwt" fall through to the null return.
            if ("r".equals(mode)) {
                return storage.openForRead(uri);
            }
            return null;
        } catch (IOException e) {
            Logger2.error(TAG, "OpenFile - not found exception ", e);
            // The IOException is logged but not chained as a cause, because openFile may only
            // declare FileNotFoundException.
            throw new FileNotFoundException();
        }
    }
}

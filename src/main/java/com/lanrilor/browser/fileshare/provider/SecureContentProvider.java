package com.lanrilor.browser.fileshare.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.util.Logger2;
import logging.LogTags;

import securestorage.SecureStorageBuilder;
import securestorage.SecureStorageConfig;

import filestorage.FileStorage;

/**
 * Secure Content Provider to share files, opened read-only
 */

public class SecureContentProvider extends FileProvider {
    private static final String TAG = LogTags.build("SecureContentProvider");

    private FileStorage storage;

    @Override
    public boolean onCreate() {
        Logger2.debug(TAG, "SecureContentProvider Oncreate called");
        // Storage is built once per provider, with a timeout of 120000 ms, which is two minutes.
        storage = new SecureStorageBuilder(new SecureStorageConfig() {
            @Override
            public long getTimeout() {
                return 120000L; // 2 minutes
            }
        }).build(getContext()).getStorage();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            if ("r".equals(mode)) {
                return storage.openFile(uri);
            }
            return null;
        } catch (IOException e) {
            Logger2.error(TAG, "OpenFile - not found exception ", e);
            throw new FileNotFoundException();
        }
    }
}

package com.lanrilor.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File helpers of the SDK's data clearing.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Overwrites the first length bytes of the file at path with zeros, so its content does not
     * stay on the disk once the file is dropped. A missing or unwritable file is left alone (the
     * callers delete it all the same).
     */
    public static void zeroizeFile(String path, long length) {
        File file = new File(path);
        if (!file.isFile()) {
            return;
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            byte[] zeros = new byte[8192];
            for (long written = 0; written < length; ) {
                int count = (int) Math.min(zeros.length, length - written);
                out.write(zeros, 0, count);
                written += count;
            }
            out.getFD().sync();
        } catch (IOException ignored) {
        }
    }
}

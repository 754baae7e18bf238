package app.web;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Utilities for dealing with file URLs.
 *
 */
public final class FileUrlUtils {
    public static final FileUrlUtils INSTANCE = new FileUrlUtils();

    private FileUrlUtils() {
    }

    /**
     * Check if the given URL is a URL pointing to a file with a pdf extension.
     * @param url The URL to check
     * @return true if the url is a pdf.
     */
    public final boolean isPdfUrl(String url) {
        // The extension is read from the URL text alone and the served content type is never
        // checked. A null extension returns false.
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(url);
        if (fileExt != null) {
            String lowerCase = fileExt.toLowerCase(Locale.ROOT);
            return StringsKt.equals(lowerCase, "pdf", true);
        }
        return false;
    }

    /**
     * Delete a file.
     * @param file The file to delete.
     * @return true if the file was successfully deleted.
     */
    public final boolean deleteFile(File file) {
        // A missing file and a failed delete both return false, so callers cannot tell them apart.
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }
}

package app.serial;

import app.util.Logger2;

import java.io.File;
import java.util.UUID;

public abstract class FileUtils2 {

    /** Rename a file. */
    public static File rename(File file, String name) {
        if (file.exists()) {
            try {
                File dst = new File(file.getParent(), name);
                if (file.renameTo(dst)) {
                    return dst;
                }
            } catch (Exception e) {
                Logger2.log("FileUtil", "Rename Error: " + e, e);
            }
        }
        // A missing file, a failed rename or an exception during it returns the original file unchanged.
        return file;
    }

    /** Delete a file/directory from local storage. */
    public static boolean delete(String name) {
        // A null name yields false rather than throwing.
        if (name == null) {
            return false;
        }
        return delete(new File(name));
    }

    /** Recursive helper function. */
    private static boolean deleteRecursive(File file) {
        try {
            if (file.isDirectory()) {
                boolean remove = true;
                // listFiles returns null on an I/O error; the resulting NullPointerException is
                // caught below, giving false.
                for (File child : file.listFiles()) {
                    // The && short-circuits, so after one failure the remaining children are not
                    // visited.
                    remove = remove && deleteRecursive(child);
                }
                if (remove == false) {
                    return false;
                }
            }
            // Runs after the children are removed, because File.delete fails on a non-empty
            // directory.
            return file.delete();
        } catch (Exception e) {
            Logger2.log("FileUtil", "error removing file", e);
        }
        return false;
    }

    /** Delete a file/directory from local storage. */
    public static boolean delete(File file) {
        try {
            // Directories go through the recursion; a plain File.delete would fail if they have
            // contents.
            if (file.exists() && file.isDirectory()) {
                return deleteRecursive(file);
            }
            return file.delete();
        } catch (Exception e) {
            // Failures here return false without logging.
            return false;
        }
    }

    /** Generate random UUID. */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

}

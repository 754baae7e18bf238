/*
 * Keeps a "directboot.txt" marker file in a caller-given directory and reports whether the current
 * user is still locked. writeMarker, hasMarker and clearMarker each rebuild the same file name
 * from the directory passed in, so they only see one another's marker when given the same
 * directory. isUserLocked counts the user as locked if the UserManager is absent or reports
 * locked, or if default shared preferences cannot be opened yet.
 */
package app.browser.util2;

import android.content.Context;
import android.os.UserManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import kotlin.text.Charsets;

/**
 * Helper for the direct boot marker file and the user's lock state.
 */
public final class DirectBootHelper {

    public static final DirectBootHelper INSTANCE = new DirectBootHelper();
    private static final String TAG = LogTagBuilder.tagFor("DirectBootUtility");

    private DirectBootHelper() {
    }

    public static boolean clearMarker(File filesDir) {
        File marker = new File(filesDir, "directboot.txt");
        // File.delete does not throw; false means the marker was absent or could not be removed.
        return marker.delete();
    }

    public static boolean hasMarker(File filesDir) {
        // An unreadable directory is reported as having no marker, without probing the file.
        if (!filesDir.canRead()) return false;
        File marker = new File(filesDir, "directboot.txt");
        return marker.exists();
    }

    public static boolean isUserLocked(Context context) {
        Object systemService = context.getSystemService(Context.USER_SERVICE);
        UserManager userManager = systemService instanceof UserManager ? (UserManager) systemService : null;

        if (userManager == null || !userManager.isUserUnlocked()) {
            Logger2.logError(TAG, "User is locked as per user manager");
            return true;
        }

        try {
            // Fails with IllegalStateException while the preferences are not yet available
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            return false;
        } catch (IllegalStateException e) {
            Logger2.logErrorWithThrowable(TAG, "Configuration Manager unavailable. User may be locked", e);
            return true;
        }
    }

    public static void writeMarker(File filesDir) {
        // Silently does nothing on a read-only directory, so a later hasMarker can still return
        // false.
        if (!filesDir.canWrite()) return;
        File marker = new File(filesDir, "directboot.txt");
        try (PrintWriter writer = new PrintWriter(new BufferedWriter(
                new OutputStreamWriter(new FileOutputStream(marker), Charsets.UTF_8), 8192))) {
            writer.print("true");
        } catch (FileNotFoundException e) {
            // The FileNotFoundException escapes unchecked, so the method needs no throws clause;
            // sneakyThrow always throws, and the throw keyword only tells the compiler this branch
            // ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}

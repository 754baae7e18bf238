package app.browser.util2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import app.logs4.LogExporter;

import app.sdksettings.SdkSettingsRepositoryImpl;

import app.state.AppState;

import kotlin.text.Charsets;

/**
 * Object capable of exporting the contents of RingLogger into a user-consumable text file.
 */
public final class RingLogExporter {

    public static final RingLogExporter INSTANCE = new RingLogExporter();

    private RingLogExporter() {
    }

    /**
     * Get a file containing logs information that is provided from ring logger
     *
     * @return File that includes app info and app logs, or null if there are no logs or the file could not be written.
     */
    @Nullable
    public static File getShareableLogFile(Context context) throws IllegalAccessException {
        // Always writes cacheDir/logs/debuglog.txt, replacing the previous export. Null means the
        // directory could not be made, the log was empty, or writing failed.
        try {
            File temporaryDirectory = new File(context.getCacheDir(), "logs");
            if (temporaryDirectory.exists()
                    || temporaryDirectory.mkdir()) {

                File logFile = new File(temporaryDirectory, "debuglog.txt");

                // The log is read before the file is opened, so an empty log returns null and
                // leaves any earlier file untouched.
                String logsText = RingLogger.getContents();
                if (TextUtils.isEmpty(logsText)) {
                    return null;
                }

                FileOutputStream outputStream = new FileOutputStream(logFile);
                try {
                    // Settings are written before the log text, so they head the file.
                    new LogExporter(new SdkSettingsRepositoryImpl(AppState.getInstance().getContext())).writeTo(outputStream);
                    INSTANCE.writeLogText(logsText, outputStream);
                } finally {
                    // Errors while closing are ignored, and the file is still returned.
                    IOUtils.closeQuietly(outputStream);
                }

                return logFile;
            }
        } catch (IOException ex) {
            Logger2.logErrorWithThrowable(LogTagBuilder.tagPrefix, "Failed to get sharable file of ring logger", ex);
        }
        return null;
    }

    private void writeLogText(String logsText, OutputStream outputStream) throws IOException {
        // Encoded as UTF-8 regardless of the platform default.
        byte[] bytes = logsText.getBytes(Charsets.UTF_8);
        IOUtils.copy(new ByteArrayInputStream(bytes), outputStream);
    }
}

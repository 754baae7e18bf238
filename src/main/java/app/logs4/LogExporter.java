package app.logs4;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.browser.util2.RingLogger;
import app.sdksettings.SdkSettingsRepository;

/**
 * Writes the app's log for the SDK's log upload: the SDK custom settings first, then the ring
 * logger's contents.
 */
public final class LogExporter {

    private final SdkSettingsRepository settingsRepository;

    public LogExporter(SdkSettingsRepository settingsRepository) {
        this.settingsRepository = settingsRepository;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        if (settingsRepository.isInitialized()) {
            String settings = settingsRepository.getCustomSettings();
            if (settings != null) {
                outputStream.write(("Settings: " + settings + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        String logs = RingLogger.getContents();
        if (logs != null) {
            outputStream.write(logs.getBytes(StandardCharsets.UTF_8));
        }
    }
}

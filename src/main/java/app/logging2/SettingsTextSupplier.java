/*
 * Supplies the settings text that createMetaFile writes out; if it returns null, no file is
 * written.
 */
package app.logging2;

import java.io.IOException;

public interface SettingsTextSupplier {
    String get() throws IOException, IllegalAccessException;
}

/*
 * Aggregator that can also write a settings file from text supplied at runtime, with accessors for
 * config, header details, uploader and listener. MetaFileHelper.createMetaFile writes that text
 * into a fresh folder beside the configured log folder and returns the file.
 */
package app.logging2;

import app.sync2.SyncSource;
import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

public interface MetaLogAggregator extends LogAggregator {
    BaseSchema getConfig();

    SettingsTextSupplier getMetaTextSupplier();

    File getMetaFile() throws IllegalAccessException, IOException;

    SyncSource getUploader();

    void setConfig(BaseSchema baseSchema);

    void setHeaderDetails(HeaderDetails headerDetails);

    void setListener(Function1<? super String, Unit> listener);

    abstract class MetaFileHelper {
        public static File createMetaFile(MetaLogAggregator metaLogAggregator) throws IllegalAccessException, IOException {
            String metaText;
            File file = null;
            SettingsTextSupplier metaTextSupplier = metaLogAggregator.getMetaTextSupplier();
            // With no supplier or no text there is nothing to write, so no file is created.
            if (metaTextSupplier == null || (metaText = metaTextSupplier.get()) == null) {
                return null;
            }
            File file2 = null;
            try {
                String parent = new File(metaLogAggregator.getConfig().getFolderPath()).getParent();
                if (!new File(parent).exists()) {
                    return null;
                }
                Logger2.debug("LogAggregator", "Creating information file");
                File infoFolder = new File(parent, "sdk_app_information");
                // The folder is deleted and recreated on every call, so it only ever holds the
                // latest settings file.
                FilesKt.deleteRecursively(infoFolder);
                infoFolder.mkdirs();
                File metaFile = new File(infoFolder.getAbsolutePath(), "SDKAndAppSettings.txt");
                file2 = metaFile;
                file = metaFile;
                if (metaFile.exists()) {
                    metaFile.delete();
                }
                Files.write(metaFile.toPath(), metaText.getBytes(StandardCharsets.UTF_8));
                return metaFile;
            } catch (IOException e) {
                // On an I/O or security failure the error is logged. The file reference is
                // returned if it was already built, even though writing did not complete;
                // otherwise the result is null.
                Logger2.logException("LogAggregator", "Exception during meta file creation", e);
                return file;
            } catch (SecurityException e) {
                Logger2.logException("LogAggregator", "Exception during meta file creation", e);
                return file2;
            }
        }
    }
}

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
                File file3 = new File(parent, "sdk_app_information");
                FilesKt.deleteRecursively(file3);
                file3.mkdirs();
                File file4 = new File(file3.getAbsolutePath(), "SDKAndAppSettings.txt");
                file2 = file4;
                file = file4;
                if (file4.exists()) {
                    file4.delete();
                }
                Files.write(file4.toPath(), metaText.getBytes(StandardCharsets.UTF_8));
                return file4;
            } catch (IOException e) {
                Logger2.logException("LogAggregator", "Exception during meta file creation", e);
                return file;
            } catch (SecurityException e2) {
                Logger2.logException("LogAggregator", "Exception during meta file creation", e2);
                return file2;
            }
        }
    }
}

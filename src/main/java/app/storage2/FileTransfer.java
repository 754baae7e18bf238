/*
 * Copy strategy the read task uses to fill a destination file.
 */
package app.storage2;

import java.io.File;

public interface FileTransfer {

    void copy(File src, File dst);
}

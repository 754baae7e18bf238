/*
 * Opens a Uri as a ParcelFileDescriptor for reading, reporting failure as IOException.
 */
package app.storage2;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public interface SecureFileOpener {

    ParcelFileDescriptor openForRead(Uri uri) throws IOException;
}

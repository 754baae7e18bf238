/*
 * Declares starting and stopping a session and creating a transfer from a URL and file name.
 */
package app.transfer;

import app.download.DownloadResponse;

public interface TransferSession {
    void start();

    void stop();

    DownloadResponse createTransfer(final String urlString, final String fileName);
}

/*
 * Lists the three outcomes a download can end with: failed, succeeded or cancelled.
 */
package com.lanrilor.browser.config.download.task.common

enum class DownloadStatus {
    DOWNLOAD_STATUS_FAILED,
    DOWNLOAD_STATUS_SUCCESS,
    DOWNLOAD_STATUS_CANCELLED,
}

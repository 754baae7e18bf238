/*
 * Saves the image behind a content URI as a feedback file under a random UUID name and decodes a
 * thumbnail of it at the activity's thumbnail size. The thumbnail is put into screenshotPreviews,
 * keyed by what saveToFileAsync returns, and the result of that put is returned. The nested
 * finally blocks close all three streams even when saving or decoding throws.
 */
package com.vmware.appsupportkitui

import android.graphics.Bitmap
import android.net.Uri
import app.feedback.BitmapCompressor
import java.io.BufferedInputStream
import java.io.InputStream
import java.util.UUID

internal suspend fun loadBitmapFromUri(activity: FeedbackScreenActivity, imageUri:Uri): Bitmap? {
    val inputStream: InputStream = activity.contentResolver.openInputStream(imageUri) as InputStream
    try {
        // A second stream is opened for decoding the thumbnail
        val thumbnailStream: InputStream = activity.contentResolver.openInputStream(imageUri) as InputStream
        val bufferedInputStream = BufferedInputStream(thumbnailStream)
        try {
            val attachments = activity.feedbackCollector.saveToFileAsync(inputStream,
                UUID.randomUUID().toString())
            val bitmap = BitmapCompressor().decodeStream(bufferedInputStream,
                activity.thumbnailWidth, activity.thumbnailHeight)
            return if (bitmap != null) activity.screenshotPreviews.put(
                attachments, bitmap
            ) else {
                // If decoding fails, nothing is stored, but the saved file remains.
                null
            }
        } finally {
            bufferedInputStream.close()
            thumbnailStream.close()
        }
    } finally {
        inputStream.close()
    }
}

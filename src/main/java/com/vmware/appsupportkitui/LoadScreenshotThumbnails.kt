/*
 * Fills screenshotPreviews with a thumbnail for every screenshot already in the feedback model,
 * decoding each file path at the activity's thumbnail size and keying each preview by that path;
 * with no screenshots it returns without doing any work.
 */
package com.vmware.appsupportkitui

import app.feedback.BitmapCompressor

internal suspend fun loadScreenshotThumbnails(activity: FeedbackScreenActivity) {
    if (activity.feedbackCollector.feedbackModel.screenshots.any()) {
        val screenshotIterator = activity.feedbackCollector.feedbackModel.screenshots.iterator()
        while (screenshotIterator.hasNext()) {
            val screenshots = screenshotIterator.next()
            val compressed = BitmapCompressor().decodeFile(
                screenshots.path,
                activity.thumbnailWidth, activity.thumbnailHeight
            )
            activity.screenshotPreviews.put(screenshots.path, compressed)
        }
    }
}

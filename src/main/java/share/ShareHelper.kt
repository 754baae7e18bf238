package share

import android.app.Activity
import android.content.Intent

/** Shares a page through the system share sheet. */
object ShareHelper {

    /** Offers url as plain text to the apps that take it; a null or empty url shares nothing. */
    @JvmStatic
    fun shareUrl(url: String?, activity: Activity) {
        if (url.isNullOrEmpty()) {
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, url)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}

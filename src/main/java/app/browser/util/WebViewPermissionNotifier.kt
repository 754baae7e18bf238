/*
 * Posts an ongoing notification for a WebView permission request and hands the same notification
 * to a notification service. The icon and text come from the current activity, and tapping the
 * notification opens the phone or tablet browser activity. The companion keeps the activity and
 * permission handler from the latest getOrCreate call, and showNotification and
 * dismissPermissionPrompt both read those lateinit fields. Both methods use notification id 1, so
 * a new prompt replaces the one showing and dismissal cancels it.
 */
package app.browser.util

import android.app.PendingIntent
import android.content.Intent
import android.webkit.PermissionRequest

import androidx.core.app.NotificationCompat

import app.browser.util2.DynamicPermissionHandler
import app.browser.util2.NotificationHelper
import app.state.AppState
import com.lanrilor.browser.NotificationService
import com.lanrilor.browser.customtabs.BaseCustomTabsActivity
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.PhoneBrowserActivity
import com.lanrilor.browser.ui.TabletBrowserActivity

open class WebViewPermissionNotifier {

    fun showNotification(
        uiRequest: PermissionRequest,
        proceedAction: Boolean,
        cancelAction: Boolean
    ) {
        // The returned entry's key becomes the small icon and its value the expanded body text.
        val uiContent = mBaseActivity.createPermissionNotification(uiRequest, proceedAction, cancelAction)
        val context = AppState.getInstance().context
        val uiIntent = if (BrowserUtils.isTablet(context)) {
            Intent(mBaseActivity, TabletBrowserActivity::class.java)
        } else {
            Intent(mBaseActivity, PhoneBrowserActivity::class.java)
        }
        uiIntent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        val launchIntent = PendingIntent.getActivity(
            mBaseActivity,
            0,
            uiIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        // Channels are set up before the builder targets the "WEBRTC" channel id.
        NotificationHelper.createChannels()
        val uiBuilder = NotificationCompat.Builder(context, "WEBRTC")
        // Inside a custom tabs activity no content intent is attached, so tapping the notification
        // there launches nothing.
        if (mBaseActivity !is BaseCustomTabsActivity) {
            uiBuilder.setContentIntent(launchIntent)
        }
        val content = uiBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(uiContent.key)
            .setStyle(NotificationCompat.BigTextStyle().bigText(uiContent.value))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(false)
            .setOngoing(true)
            .build()
        NotificationHelper.showNotification(1, content)
        NotificationService.startNotificationService(mBaseActivity, content)
    }

    fun dismissPermissionPrompt() {
        NotificationHelper.cancelNotification(1)
        // Reloads permission state through the handler bound by the most recent getOrCreate call.
        mAWBDynamicPermissionHandler.reloadPermissionState()
    }

    companion object {
        private var instance: WebViewPermissionNotifier? = null
        private lateinit var mBaseActivity: BaseActivity
        private lateinit var mAWBDynamicPermissionHandler: DynamicPermissionHandler

        @Synchronized
        fun getOrCreate(activity: BaseActivity): WebViewPermissionNotifier {
            if (instance == null) {
                instance = WebViewPermissionNotifier()
            }
            // This runs even when the instance already exists, so each call rebinds the shared
            // activity and handler and the last caller wins.
            mBaseActivity = activity

            mAWBDynamicPermissionHandler = DynamicPermissionHandler.getInstance(activity)
            return instance as WebViewPermissionNotifier
        }
    }
}

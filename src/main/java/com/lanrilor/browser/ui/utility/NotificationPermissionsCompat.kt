/*
 * Decides whether the notification-permission prompt should be shown, using a prompt count and a
 * last-shown time stored in ConfigurationManager. A true answer also increments the count and
 * stamps the current time. Each call to shouldShowNotification therefore changes stored state
 * whenever it returns true.
 */
package com.lanrilor.browser.ui.utility

import app.browser.settings.BrowserSetting
import com.lanrilor.browser.config.ConfigurationManager

object NotificationPermissionsCompat {

    @JvmStatic
    fun shouldShowNotification(): Boolean {
        // When the show-once setting is true, the prompt is suppressed entirely and nothing is
        // recorded.
        if (getIfPromptOnceVal()) {
            return false
        }
        val timesPromptWasShown = getPromptCount()
        val lastPromptTime = getLastPromptTime()
        var displayNoti = false

        // Count 0 shows at once. Counts 1 to 3 need a day since the last prompt, counts 4 to 6
        // need 30 days, and 7 or more never show. Example: at count 3, last shown two days ago,
        // the prompt shows and the count moves to 4, so the next prompt waits 30 days. At most
        // seven prompts appear.
        if (timesPromptWasShown == NotificationType.INIT_CHANNEL.value) {
            displayNoti = true
        } else if (1 <= timesPromptWasShown && timesPromptWasShown <= NotificationType.DAILY_THIRD.value && System.currentTimeMillis() - lastPromptTime >= DAY_IN_MILLIS) {
            displayNoti = true
        } else if (NotificationType.MONTHLY_FIRST.value <= timesPromptWasShown && timesPromptWasShown <= NotificationType.MONTHLY_THIRD.value && System.currentTimeMillis() - lastPromptTime >= MONTH_IN_MILLIS) {
            displayNoti = true
        }

        if (displayNoti) {
            incrementPromptCount()
            saveLastPromptTime()
        }

        return displayNoti
    }


    private fun getPromptCount(): Int {
        return ConfigurationManager.getInstance().notificationPromptCount
    }

    fun incrementPromptCount() {
        val count = getPromptCount()
        ConfigurationManager.getInstance().notificationPromptCount = (count + 1)
    }

    private fun getLastPromptTime(): Long {
        return ConfigurationManager.getInstance().notificationPromptLastShown
    }
    private fun getIfPromptOnceVal() : Boolean{
        return BrowserSetting.ShowNotificationPromptOnce.value as Boolean
    }

    private fun saveLastPromptTime() {
        val currentTime = System.currentTimeMillis()
        ConfigurationManager.getInstance().notificationPromptLastShown = currentTime
    }

    enum class NotificationType(val value: Int) {
        INIT_CHANNEL(0),
        DAILY_THIRD(3),
        MONTHLY_FIRST(4),
        MONTHLY_THIRD(6)
    }

    private val DAY_IN_MILLIS = 24 * 60 * 60 * 1000L // 1 day in milliseconds
    /**
     * A fixed 30 days, 2,592,000,000 ms, not a calendar month.
     */
    private val MONTH_IN_MILLIS = 30 * DAY_IN_MILLIS

}

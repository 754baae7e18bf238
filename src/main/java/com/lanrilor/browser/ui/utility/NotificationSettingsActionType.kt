package com.lanrilor.browser.ui.utility

/**
 * Notification settings action type with a single value, SETTINGS.
 */
enum class NotificationSettingsActionType {
    SETTINGS
}

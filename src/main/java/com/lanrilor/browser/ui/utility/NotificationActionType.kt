/*
 * Action kind with one value, PROCEED; no other action is defined.
 */
package com.lanrilor.browser.ui.utility

enum class NotificationActionType {
    PROCEED
}

/*
 * Events a tab reports upward, which the fragment hands unchanged to the view model through
 * setActiveTab.
 */
package com.lanrilor.browser.ui.fragments.tab

sealed class TabEvent {
    object SelectTab : TabEvent()
    /**
     * Compares by enabled alone, so two RefreshEnabled(true) instances are equal and hash alike.
     */
    class RefreshEnabled(val enabled: Boolean) : TabEvent() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RefreshEnabled) return false
            return enabled == other.enabled
        }

        override fun hashCode(): Int {
            return enabled.hashCode()
        }

        override fun toString(): String {
            return "RefreshEnabled(enable=$enabled)"
        }
    }

    object ClearState : com.lanrilor.browser.ui.fragments.tab.TabEvent()
    object CloseTabEvent : com.lanrilor.browser.ui.fragments.tab.TabEvent()
}

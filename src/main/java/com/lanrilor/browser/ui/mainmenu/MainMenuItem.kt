/*
 * Defines the fixed set of main menu entries as singleton objects of a sealed class. Each entry
 * supplies a view type, icon and title resources, and a rule deciding whether it is enabled for
 * the current browser view. Those rules read the view's fullscreen state, values from
 * BrowserSetting and BrowserSetting2, the shortcut helper, and the app's clipboard policy. Every
 * entry here reports view type 1, the regular row layout. A few objects carry mutable flags set
 * elsewhere, and because objects are singletons those flags are shared across every menu that uses
 * them.
 */
package com.lanrilor.browser.ui.mainmenu

import app.browser.BrowserView
import app.browser.settings.BrowserSetting
import app.browser.settings.BrowserSetting2
import app.menu.MenuIconProvider
import app.preferences.PreferenceRepository
import app.prefs.PreferenceHelper
import app.state.AppState
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.R

sealed class MainMenuItem : MenuIconProvider() {
    companion object {}
    /**
     * A null browserView makes every entry that checks the view report disabled, while entries
     * that ignore the argument stay enabled.
     */
    abstract fun isEnabled(browserView: BrowserView?): Boolean

    abstract fun getIconRes(): Int
    abstract fun getTitleRes(): Int

    /**
     * The getter goes back to AppState on each access rather than caching, so it always reflects
     * the current settings instance; within this class only PrintItem reads it.
     */
    protected val controller: PreferenceRepository get() = AppState.getInstance().settings.preferenceRepository

    object TextZoomItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_text_zoom
        override fun getTitleRes() = R.string.text_zoom
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // Both conditions are needed: no view, or a view in fullscreen, disables the entry.
            return browserView != null && !browserView.isFullScreen()
        }
    }

    object DownloadsItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_communication_downloads
        override fun getTitleRes() = R.string.downloads
        override fun isEnabled(browserView: BrowserView?): Boolean {
            return true
        }
    }

    object FullscreenItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_expand
        override fun getTitleRes() = R.string.fullscreen_mode
        override fun isEnabled(browserView: BrowserView?): Boolean {
            return true
        }
    }

    object NewTabItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_add
        override fun getTitleRes() = R.string.new_tab
        override fun isEnabled(browserView: BrowserView?): Boolean {
            return true
        }
    }

    object OpenInWebItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_open_in
        override fun getTitleRes() = R.string.open_in_web
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // Enabled exactly when the open-in-web setting is not disabled; the browser view plays
            // no part.
            return !BrowserSetting2.OpenInWebSetting.isDisabled()
        }
    }

    object SettingsItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_navigation_settings_gear
        override fun getTitleRes() = R.string.settings
        override fun isEnabled(browserView: BrowserView?): Boolean {
            return true
        }
    }

    object BookmarkToggleItem : MainMenuItem() {
        /**
         * The flag is read on every call to getIconRes and getTitleRes. Setting it to true
         * switches the row to the edit icon and the edit-bookmark title the next time it is bound,
         * and false restores the add variants.
         */
        var bookmarked: Boolean = false
        override fun getViewType() = 1
        override fun getIconRes() =
            when (bookmarked) {
                true -> R.drawable.ic_action_edit
                else -> R.drawable.ic_action_bookmark_add
            }

        override fun getTitleRes() =
            when (bookmarked) {
                true -> R.string.edit_bookmark
                else -> R.string.add_bookmark
            }

        override fun isEnabled(browserView: BrowserView?): Boolean {
            return browserView != null && !browserView.isFullScreen()
        }
    }

    object BookmarksItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_bookmark
        override fun getTitleRes() = R.string.bookmarks
        override fun isEnabled(browserView: BrowserView?): Boolean {
            return true
        }
    }

    object AddToHomeItem : MainMenuItem() {
        /**
         * Once this flag is true the entry stays disabled until some other code resets it,
         * whatever the view or shortcut support.
         */
        var shortcutAdded: Boolean = false
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.add_to_home
        override fun getTitleRes() = R.string.add_to_home_screen
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // All four conditions must hold: a view is present, the view is not fullscreen, the
            // shortcut helper reports support, and no shortcut has been added yet.
            return browserView != null
                    && !browserView.isFullScreen()
                    && AppState.getInstance().settings.shortcutHelper.isSupported()
                    && !shortcutAdded
        }
    }

    object HistoryItem2 : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_time_clock
        override fun getTitleRes() = R.string.history
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // The setting value is cast to Boolean, so a stored value of any other type throws
            // here instead of returning false.
            return BrowserSetting2.RememberHistorySetting.value as Boolean
        }
    }

    object PrintItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes(): Int = R.drawable.ic_action_print
        override fun getTitleRes(): Int = R.string.print
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // Besides requiring a non-fullscreen view, printing is gated by
            // PreferenceHelper.isTrackingAllowed on the current preference repository.
            return browserView != null
                    && !browserView.isFullScreen()
                    && PreferenceHelper.isTrackingAllowed(controller)
        }
    }

    object DesktopSiteItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes(): Int = R.drawable.ic_media_desktop
        override fun getTitleRes(): Int = R.string.desktop_site
        var isDesktopModeEnabled: Boolean = false

        override fun isEnabled(browserView: BrowserView?) =
            browserView != null
                    && !browserView.isFullScreen()
                    && !(BrowserSetting.DisableUaString.value as Boolean)
    }

    object FindInPageItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes() = R.drawable.ic_action_search
        override fun getTitleRes() = R.string.find_in_page
        override fun isEnabled(browserView: BrowserView?) =
            browserView != null && !browserView.isFullScreen()
    }

    object ShareItem : MainMenuItem() {
        override fun getViewType() = 1
        override fun getIconRes(): Int = R.drawable.ic_communication_share
        override fun getTitleRes(): Int = R.string.share
        override fun isEnabled(browserView: BrowserView?): Boolean {
            // Sharing needs a non-fullscreen view and is additionally disabled whenever the app's
            // clipboard policy reports paste as not enabled.
            return  browserView != null
                    && !browserView.isFullScreen()
                    && LanriLorBrowserApp.getInstance().clipboardPolicy.isPasteEnabled
        }
    }
}

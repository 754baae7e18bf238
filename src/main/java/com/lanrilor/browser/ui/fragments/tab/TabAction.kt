/*
 * Commands a tab's fragment receives from the view model, one navigation or tab operation each,
 * with only LoadUrl carrying data.
 */
package com.lanrilor.browser.ui.fragments.tab

sealed class TabAction {
    data class LoadUrl(val url: String) : TabAction()
    object GoBack : TabAction()
    object GoForward : TabAction()
    object Reload : TabAction()
    object ToggleDesktopMode : TabAction()
    object RefreshPage : TabAction()
    object CloseTab : TabAction()
}

/*
 * Builds the bottom navigation menu and keeps its items' enabled state current. setup picks the
 * item set by kiosk mode, adds the items with tinted icons, then binds the listeners. Taps go to
 * ToolbarListener.onItemTap, and long presses on the home item can dismiss in kiosk mode. Adding
 * AllTabsItem records its index and posts a tab-count badge update. updateEnabled enables or
 * disables items by their NavItem ids.
 */
package app.nav

import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import app.browser.settings.BrowserSetting
import app.browser.settings.BrowserSetting2
import app.browser.util.TabCountBadge
import app.browser.util2.ViewUtils
import app.preferences.FeatureFlags
import app.prefs.PreferenceHelper
import app.state.AppState
import app.state.Flags
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.PhoneBrowserActivity
import com.lanrilor.visionux.ui.components.BottomNavigationView
import com.bradaria.websdk.utility.BrowserSDKUrlUtility

internal class NavMenuController(private val activity: BaseActivity, private val menu: Menu) {

    /**
     * Stays -1 until AllTabsItem is added; it is read later by the posted selectItem call.
     */
    private var selectedIndex = -1
    /**
     * Press length in milliseconds that counts as a long press on the home item: 100 when
     * Flags.defaultFlag is set, otherwise 5000.
     */
    private val longPressTimeout = if (Flags.defaultFlag) 100 else 5000

    private fun onNavItemClick(listener: ToolbarListener, item: MenuItem): Boolean {
        listener.onItemTap(item.itemId, item.actionView)
        return true
    }

    private fun onNavTouch(
        controller: NavMenuController,
        listener: ToolbarListener,
        view: View,
        event: MotionEvent
    ): Boolean {
        // Acts only in kiosk mode, on release of a pressed view. Example: down at 1000 ms and up
        // at 6200 ms gives 5200, which exceeds 5000, so onDismiss runs.
        if (BrowserSetting2.SecurityModeSetting.isKioskMode && view.isPressed && event.action == MotionEvent.ACTION_UP) {
            if (event.eventTime - event.downTime > controller.longPressTimeout) {
                listener.onDismiss()
            }
        }
        // Returning false leaves the touch unconsumed, so the normal tap handling still runs.
        return false
    }

    fun addItems(items: List<NavItem>, icons: List<Drawable>) {
        // zip stops at the shorter list, so any items without an icon, or icons without an item,
        // are dropped.
        items.zip(icons).forEach { (item, drawable) ->
            val menuItem = menu.add(0, item.itemId, 0, item.titleRes)
            menuItem.setIcon(drawable)
        }
    }

    fun populateDefault(view: BottomNavigationView) {
        val items = when {
            FeatureFlags.isManagedDisabled() -> ToolbarPresets.minimalItems(NavItem)
            else -> ToolbarPresets.fullItems(NavItem)
        }
        // Requires the preset list to be mutable; the print entry is removed whenever canPrint()
        // is false.
        if (!canPrint()) items.remove(NavItem.PrintItem)
        // Example: a full list holding both AddTabItem and PrintItem loses both, and MoreMenuItem
        // is appended at the end in their place.
        if (items.contains(NavItem.AddTabItem) && items.contains(NavItem.PrintItem)) {
            items.remove(NavItem.AddTabItem)
            items.remove(NavItem.PrintItem)
            items.add(NavItem.MoreMenuItem)
        }
        addMenuItems(items, view)
    }

    fun addMenuItems(items: List<NavItem>, view: BottomNavigationView) {
        items.forEachIndexed { index, item ->
            val menuItem = menu.add(0, item.itemId, Menu.NONE, activity.getString(item.titleRes))
            menuItem.contentDescription = activity.getString(item.titleRes)
            // Icons are tinted here from resource ids, unlike addItems, which takes ready-made
            // drawables.
            menuItem.icon = ViewUtils.getTintedDrawable(activity, item.iconRes, R.color.toolbar_icon_tint)
            if (item == NavItem.AllTabsItem) {
                // When managed mode is disabled, no index is recorded and no badge update is
                // scheduled.
                if (!FeatureFlags.isManagedDisabled()) {
                    selectedIndex = index
                    scheduleSelect(view)
                }
            }
        }
    }

    fun addDefaultItems(view: BottomNavigationView) {
        addMenuItems(ToolbarPresets.compactItems(NavItem), view)
    }

    fun setItemEnabled(id: Int, enabled: Boolean) {
        menu.findItem(id)?.apply { isEnabled = enabled }
    }

    fun addExtraItems(icons: List<Drawable>) {
        addItems(ToolbarPresets.basicItems(NavItem), icons)
    }

    private fun canPrint(): Boolean {
        // Printing needs both the kiosk print setting and the tracking preference; the cast throws
        // if the setting's value is not a Boolean.
        val printEnabled = BrowserSetting.AllowPrintInKiosk.value as Boolean &&
            PreferenceHelper.isTrackingAllowed(AppState.getInstance().settings.preferenceRepository)
        return printEnabled
    }

    fun updateNavState(back: Boolean, forward: Boolean) {
        // 0: back item, 1: forward item
        setItemEnabled(0, back)
        setItemEnabled(1, forward)
    }

    fun updateHomeItem() {
        // 3: home item
        menu.findItem(3)?.apply {
            // Home is enabled only if the restricted home page URL passes
            // BrowserSDKUrlUtility.canLoadUrl.
            isEnabled = BrowserSDKUrlUtility.canLoadUrl(
                BrowserSetting2.RestrictedHomePageUrlSetting.value as String)
        }
    }

    fun updatePrintItem() {
        // 5: print item
        menu.findItem(5)?.apply {
            // When printing is allowed, the item is enabled only while the activity reports a
            // non-empty URL; the cast requires the activity to be a PhoneBrowserActivity.
            isEnabled = if (canPrint()) !(activity as PhoneBrowserActivity).isUrlEmpty() else true
        }
    }

    /**
     * Home is refreshed in both modes, and print only in kiosk mode, matching the item sets
     * chosen in setup.
     */
    fun updateEnabled(back: Boolean, forward: Boolean) {
        updateNavState(back, forward)
        if (!BrowserSetting2.SecurityModeSetting.isKioskMode) {
            updateHomeItem()
        } else {
            updateHomeItem()
            updatePrintItem()
        }
    }

    fun scheduleSelect(view: BottomNavigationView) {
        // Posting defers the badge update until the view processes its queue, after the current
        // setup pass has finished adding items.
        view.post { selectItem(view, this) }
    }

    fun setup(view: BottomNavigationView, listener: ToolbarListener) {
        // Outside kiosk mode the compact preset is used; in kiosk mode populateDefault applies the
        // print and more-menu rules.
        if (!BrowserSetting2.SecurityModeSetting.isKioskMode) {
            addDefaultItems(view)
        } else {
            populateDefault(view)
        }
        // Listeners are bound after the items exist, because the touch listener targets the home
        // item by id 3.
        bindListeners(view, listener)
    }

    fun bindListeners(view: BottomNavigationView, listener: ToolbarListener) {
        view.setOnItemSelectedListener { onNavItemClick(listener, it) }
        // 3: home item
        view.setItemOnTouchListener(3) { v: View, e: MotionEvent ->
            onNavTouch(this, listener, v, e)
        }
    }

    private fun selectItem(view: BottomNavigationView, controller: NavMenuController) {
        TabCountBadge.INSTANCE.updateTabCount(view, controller.activity, controller.selectedIndex)
    }
}

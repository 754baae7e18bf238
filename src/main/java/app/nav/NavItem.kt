/*
 * Defines the fixed set of bottom navigation entries as singleton objects, each with a numeric id,
 * a title string resource and an icon drawable resource. The ids 0 to 6 become menu item ids, and
 * NavMenuController looks up back, forward, home and print by the literal numbers 0, 1, 3 and 5,
 * so changing an id here must be matched there.
 */
package app.nav

import com.ws1.wha.R

/**
 * The private constructor means the nested objects are the only possible instances, so a `when`
 * over NavItem can be exhaustive.
 */
sealed class NavItem private constructor(id: Int) {
    object BackItem : NavItem(0) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_go_back
        override val iconRes = R.drawable.ic_navigation_back
    }

    object ForwardItem : NavItem(1) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_go_forward
        override val iconRes = R.drawable.ic_navigation_forward
    }

    object AllTabsItem : NavItem(2) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_all_tabs
        override val iconRes = R.drawable.ic_navigation_tabs
    }

    object HomeItem : NavItem(3) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_home
        override val iconRes = R.drawable.ic_navigation_home
    }

    object MoreMenuItem : NavItem(4) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_more_menu
        override val iconRes = R.drawable.ic_navigation_more_horizontal_fill
    }

    object PrintItem : NavItem(5) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_print_kiosk
        override val iconRes = R.drawable.ic_action_print
    }

    object AddTabItem : NavItem(6) {
        override val titleRes = com.lanrilor.browser.R.string.bottom_nav_item_add_tab
        override val iconRes = R.drawable.ic_action_add
    }

    abstract val titleRes: Int
    abstract val iconRes: Int
    /**
     * Copied from the constructor argument and used as the menu item id; ids must stay distinct,
     * because menu.findItem(id) returns only one item.
     */
    val itemId = id

    /**
     * The empty companion is what the bare name NavItem refers to when it is passed as a value, as
     * in ToolbarPresets.minimalItems(NavItem).
     */
    companion object
}

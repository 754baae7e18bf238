/*
 * Supplies four fixed toolbar layouts as new mutable lists of NavItem singletons, each starting
 * with back and forward. Each call returns a fresh list, so a caller can edit its copy without
 * changing later results.
 */
package app.nav;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public abstract class ToolbarPresets {
    /**
     * Three items: back, forward and the more-menu entry.
     */
    public static ArrayList<NavItem> basicItems(NavItem.Companion companion) {
        return CollectionsKt.arrayListOf(new NavItem[]{NavItem.BackItem.INSTANCE, NavItem.ForwardItem.INSTANCE, NavItem.MoreMenuItem.INSTANCE});
    }

    public static ArrayList<NavItem> fullItems(NavItem.Companion companion) {
        // Six items, the longest preset; it ends with print and has no more-menu entry.
        return CollectionsKt.arrayListOf(new NavItem[]{NavItem.BackItem.INSTANCE, NavItem.ForwardItem.INSTANCE, NavItem.AddTabItem.INSTANCE, NavItem.HomeItem.INSTANCE, NavItem.AllTabsItem.INSTANCE, NavItem.PrintItem.INSTANCE});
    }

    public static ArrayList<NavItem> compactItems(NavItem.Companion companion) {
        // Five items, with tab actions before the more-menu entry and no home or print.
        return CollectionsKt.arrayListOf(new NavItem[]{NavItem.BackItem.INSTANCE, NavItem.ForwardItem.INSTANCE, NavItem.AddTabItem.INSTANCE, NavItem.AllTabsItem.INSTANCE, NavItem.MoreMenuItem.INSTANCE});
    }

    public static ArrayList<NavItem> minimalItems(NavItem.Companion companion) {
        // Four items: home and print follow back and forward, with no tab actions or more-menu
        // entry.
        return CollectionsKt.arrayListOf(new NavItem[]{NavItem.BackItem.INSTANCE, NavItem.ForwardItem.INSTANCE, NavItem.HomeItem.INSTANCE, NavItem.PrintItem.INSTANCE});
    }

}

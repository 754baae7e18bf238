/*
 * Builds three fixed menu layouts as lists of singleton MainMenuItem objects. Each call returns a
 * new mutable ArrayList, so a caller can add, remove or reorder entries without touching the lists
 * other callers get, but the item objects themselves are shared.
 */
package com.lanrilor.browser.ui.mainmenu;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public abstract class MainMenuItemsKt {
    public static final ArrayList<MainMenuItem> getDefaultMenuItems(MainMenuItem.Companion companion) {
        return CollectionsKt.arrayListOf(new MainMenuItem[]{MainMenuItem.ShareItem.INSTANCE, MainMenuItem.DesktopSiteItem.INSTANCE, MainMenuItem.TextZoomItem.INSTANCE, MainMenuItem.OpenInWebItem.INSTANCE});
    }

    public static final ArrayList<MainMenuItem> getCompactMenuItems(MainMenuItem.Companion companion) {
        return CollectionsKt.arrayListOf(new MainMenuItem[]{MainMenuItem.NewTabItem.INSTANCE, MainMenuItem.PrintItem.INSTANCE});
    }

    /**
     * The full layout has every item of the default layout except OpenInWebItem, and it also has
     * PrintItem from the compact layout.
     */
    public static final ArrayList<MainMenuItem> getFullMenuItems(MainMenuItem.Companion companion) {
        return CollectionsKt.arrayListOf(new MainMenuItem[]{MainMenuItem.ShareItem.INSTANCE, MainMenuItem.BookmarkToggleItem.INSTANCE, MainMenuItem.AddToHomeItem.INSTANCE, MainMenuItem.TextZoomItem.INSTANCE, MainMenuItem.FindInPageItem.INSTANCE, MainMenuItem.FullscreenItem.INSTANCE, MainMenuItem.DesktopSiteItem.INSTANCE, MainMenuItem.PrintItem.INSTANCE});
    }
}

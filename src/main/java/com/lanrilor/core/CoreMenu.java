package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CoreMenu {
    private CoreMenu() {
    }

    public static final int optionsMenu = com.lanrilor.browser.R.menu.options_menu;
}

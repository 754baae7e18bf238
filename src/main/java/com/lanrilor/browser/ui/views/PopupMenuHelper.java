/*
 * Wraps an appcompat MenuBuilder in a popup anchored to a view, with item icons always shown.
 * Callers fill the menu through getMenu and getMenuInflater, set a listener and then call show.
 * Item selections come back through onMenuItemSelected and go on to the listener, and a submenu
 * opens as its own popup on the same anchor.
 */
package com.lanrilor.browser.ui.views;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;

import com.lanrilor.browser.R;

public class PopupMenuHelper implements MenuBuilder.Callback, MenuPresenter.Callback {
    private View anchorView;
    private Context context;
    private MenuBuilder menu;
    private MenuPopupHelper menuPopup;
    private OnMenuItemClickListener menuListener;

    public PopupMenuHelper(Context context, View anchor, int gravity) {
        // Uses the theme's popupMenuStyle attribute and no style resource.
        this(context, anchor, gravity, R.attr.popupMenuStyle, 0);
    }

    public PopupMenuHelper(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        menu = new MenuBuilder(context);
        // Registering this object as the callback is what routes item clicks to
        // onMenuItemSelected.
        menu.setCallback(this);
        anchorView = anchor;
        // The false argument marks the popup as not overflow-only.
        menuPopup = new MenuPopupHelper(context, menu, anchorView, false, popupStyleAttr, popupStyleRes);
        menuPopup.setGravity(gravity);
        menuPopup.setForceShowIcon(true);
    }

    public Menu getMenu() {
        return this.menu;
    }

    public MenuInflater getMenuInflater() {
        // Each call builds a new inflater, and items it inflates only appear once they are added
        // into getMenu().
        return new SupportMenuInflater(this.context);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuListener = listener;
    }

    public void show() {
        menuPopup.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // With no listener set, a click is reported as not handled.
        if (menuListener != null)
            return menuListener.onMenuItemClick(item);
        return false;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menuBuilder) {

    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {

    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenuBuilder) {
        if (subMenuBuilder == null) {
            return false;
        }
        // A submenu with no visible items is reported as handled, but nothing is shown.
        if (!subMenuBuilder.hasVisibleItems()) {
            return true;
        }
        // Display the submenu
        new MenuPopupHelper(context, subMenuBuilder, anchorView).show();
        return true;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}

/*
 * Replaces the contents of one bottom navigation item with a badge showing the open tab count from
 * TabManager. updateTabCount walks from the navigation view's first child to the item at tabIndex
 * and clears it. It then inflates the badge layout and shows either the number or an overflow
 * icon.
 */
package app.browser.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.settings.TabManager;

import com.lanrilor.browser.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class TabCountBadge {
    public static final TabCountBadge INSTANCE = new TabCountBadge();

    private TabCountBadge() {
    }

    public final void updateTabCount(BottomNavigationView navigationView, Context context, int tabIndex) {
        // The first child is expected to be the menu container; if it is not a ViewGroup, the
        // method returns without changing anything.
        View menuView = navigationView.getChildAt(0);
        if (!(menuView instanceof ViewGroup)) {
            menuView = null;
        }
        ViewGroup menuViewGroup = (ViewGroup) menuView;
        if (menuViewGroup != null) {
            // An out-of-range tabIndex makes getChildAt return null, which also leaves the item
            // untouched.
            View itemView = menuViewGroup.getChildAt(tabIndex);
            if (!(itemView instanceof ViewGroup)) {
                itemView = null;
            }
            ViewGroup itemViewGroup = (ViewGroup) itemView;
            if (itemViewGroup != null) {
                // The item's existing icon and label are removed, so each call rebuilds the badge
                // instead of stacking copies.
                itemViewGroup.removeAllViews();
                // Inflated with the parent only for layout parameters and not attached, so it can
                // be filled in before addView.
                View badge = LayoutInflater.from(context).inflate(R.layout.custom_tabs_count_layout, itemViewGroup, false);

                FrameLayout.LayoutParams centeredParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                centeredParams.gravity = Gravity.CENTER;
                badge.setLayoutParams(centeredParams);

                TextView tabText = badge.findViewById(R.id.tab_count);
                AppCompatImageView infiniteIcon = badge.findViewById(R.id.more_then_99_tabs);

                // Above 99 tabs an icon is shown instead of the number.
                int tabCount = TabManager.getInstance().getTabCount();
                // Example: 100 tabs show the icon and hide the text; 99 tabs show "99" in the
                // tab_count color.
                if (tabCount > 99) {
                    infiniteIcon.setVisibility(View.VISIBLE);
                    tabText.setVisibility(View.GONE);
                } else {
                    infiniteIcon.setVisibility(View.GONE);
                    tabText.setVisibility(View.VISIBLE);
                    tabText.setText(String.valueOf(tabCount));
                    tabText.setTextColor(ContextCompat.getColor(context, R.color.tab_count));
                }

                itemViewGroup.addView(badge);
            }
        }
    }
}

/*
 * A grid view that holds a list of tab objects and turns a selected position into TabListener
 * callbacks. selectTab logs the column count, then passes the position to notifyTabSelected. That
 * method ignores a null list or a position at or beyond its size. Otherwise it stores the position
 * in the shared TabSelector and then calls onTabSelected with that tab. Both setTabs and
 * setTabListener are needed before selecting, because selection calls the listener without a null
 * check.
 */
package com.lanrilor.browser.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lanrilor.browser.ui.features.TabSelector;
import com.lanrilor.browser.util.AppLog;

import java.util.List;

/**
 * Grid of tabs that forwards tab selections to a TabListener.
 */
public class AWTabGridView extends GridView {
    private static int minTabWidth = 300;
    private static int tabSpacing = 30;
    List<?> tabs;
    private TabListener tabListener;

    public AWTabGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AWTabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AWTabGridView(Context context) {
        super(context);
    }

    public List<?> getTabs() {
        return tabs;
    }

    public void setTabs(List<?> list) {
        this.tabs = list;
    }

    public TabListener getTabListener() {
        return tabListener;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    private int columnCount() {
        return getNumColumns();
    }

    public void selectTab(int position) {
        AppLog.info("CustomGridView", "column count:" + columnCount());
        notifyTabSelected(position);
    }

    private void notifyTabSelected(int postion) {
        if (getTabs() == null) {
            AppLog.debug("CustomGridView", " tablist is null");
        } else if (postion >= getTabs().size()) {
            AppLog.debug("CustomGridView", "postion >= size : " + postion + "::" + getTabs().size());
        } else {
            Object tab = getTabs().get(postion);
            // TabSelector is updated before the listener runs, so the listener already sees the
            // new selected position.
            TabSelector.getInstance().setSelectedTab(postion);
            getTabListener().onTabSelected(tab);
        }
    }

    /**
     * Passes the final tab to onLastTabSelected without updating TabSelector. An empty list makes
     * get(-1) throw.
     */
    public void selectLastTab() {
        getTabListener().onLastTabSelected(getTabs().get(getTabs().size() - 1));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }
}

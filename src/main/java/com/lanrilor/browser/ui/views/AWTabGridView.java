/*
 * Shows browser tabs in a grid. The tab list and the adapter come in through setList and
 * setUserAdapter, and both must be set before closeTab or selectLastTab is called. Closing a tab
 * removes it by position from TabManager, then from the shared list, then from the adapter, which
 * keeps the three in step.
 */
package com.lanrilor.browser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.List;

import browser.webview.StableIdAdapter;

import app.browser.BrowserView;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.settings.TabManager;

public class AWTabGridView extends GridView {
    private static final String TAG = LogTagBuilder.tagFor("AWTabGridView");
    private List m_tabs;
    private StableIdAdapter m_userAdapter;

    public AWTabGridView(Context c) {
        super(c);
    }

    public AWTabGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AWTabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<BrowserView> tabs) {
        this.m_tabs = tabs;
    }

    public void setUserAdapter(StableIdAdapter adapter) {
        this.m_userAdapter = adapter;
    }

    private void removeTab(int position) {
        if (getTabs() != null) {
            // A position at or past the end only logs a warning, and TabManager, the list and the
            // adapter stay unchanged.
            if (position >= getTabs().size()) {
                Logger2.logWarn(TAG, "postion >= size : " + position + "::" + getTabs().size());
                return;
            }
            // The tab is read before it is removed from the list, so the same object can still be
            // passed to the adapter afterwards.
            Object tab = getTabs().get(position);
            TabManager.getInstance().removeTab(position);
            getTabs().remove(position);
            getUserAdapter().remove(tab);
            return;
        }
        Logger2.logWarn(TAG, " tablist is null");
    }


    private int getColumnCount() {
        return getNumColumns();
    }


    public void selectLastTab() {
        // This needs a non-empty list, and it appends the last tab to the adapter.
        getUserAdapter().add(getTabs().get(getTabs().size() - 1));
    }


    public void closeTab(int tabToClose) {
        Logger2.logInfo(TAG, "column count:" + getColumnCount());
        removeTab(tabToClose);
    }


    public List getTabs() {
        return this.m_tabs;
    }

    public StableIdAdapter getUserAdapter() {
        return this.m_userAdapter;
    }
}

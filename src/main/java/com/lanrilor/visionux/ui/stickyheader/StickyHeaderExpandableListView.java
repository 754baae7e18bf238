/*
 * FrameLayout that wraps a StickyListView, and optionally a ProgressBar, and relays the list's
 * scroll events. On its first attach it scans its direct children and adopts the last matching
 * list and progress bar. If no list is found it creates one, but does not add it as a child.
 * setListView registers this view as the list's scroll listener. Scroll state changes are then
 * forwarded to any listener set through setOnScrollListener, while onScroll queries the list's
 * section target.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import display.DisplayUtils;

public class StickyHeaderExpandableListView extends FrameLayout implements AbsListView.OnScrollListener {
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StickyHeaderExpandableListView.this.stickyHeaderView != null) {
                StickyHeaderExpandableListView.this.stickyHeaderView.getViewModel();
                throw null;
            }
        }
    };
    private Adapter adapter;
    private int activeSectionIndex = -1;
    private Context context;
    private StickyListView listView;
    private boolean initialized;
    private int headerHeight;
    private AbsListView.OnScrollListener scrollListener;
    private boolean stickyHeaderEnabled = true;
    private SectionView stickyHeaderView;
    private ProgressBar progressBar;


    public StickyHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.headerHeight = (int) DisplayUtils.dpToPx(context, 56.0f);
    }

    /**
     * When several children match, a later one overwrites an earlier one in the same field.
     */
    private void initChildViews() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof StickyListView) {
                setListView((StickyListView) view);
            } else if (view instanceof ProgressBar) {
                progressBar = (ProgressBar) view;
            }
        }
        // A list created here has no layout params and is never added to this FrameLayout.
        if (listView == null) {
            setListView(new StickyListView(context));
        }
        initialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initialized stays true after detach, so reattaching neither rescans children nor
        // replaces a list set through setListView.
        if (!initialized) {
            initChildViews();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the list registered in setListView calls this, so listView is non-null here.
        listView.getSectionTarget();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only state changes reach the outside listener; null means none was set.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(Adapter adapter) {
        // A null adapter is ignored, which leaves the previous one in place.
        if (adapter != null) {
            this.adapter = adapter;
        }
    }

    /**
     * Unlike setListView, this does not register as the scroll listener, so this list's events
     * never reach onScroll or the forwarded listener.
     */
    public void setChildListView(StickyListView listView) {
        this.listView = listView;
    }

    public void setIndexer(SectionIndexer indexer) {
    }

    public void setListView(StickyListView listView) {
        this.listView = listView;
        // This replaces any scroll listener the list already had, so outside code should listen
        // through setOnScrollListener here instead.
        listView.setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }


    public void setStickyHeaderEnabled(boolean enabled) {
        stickyHeaderEnabled = enabled;
    }

    public interface SectionIndexer {
    }
}

/*
 * ExpandableListView subclass that stores the caller's child click listener in a field and gives
 * the superclass its own internal listener in its place. setAdapter passes the adapter to the
 * superclass first and then to s_2.a.
 */
package com.lanrilor.visionux.ui.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.s_2;

import section.SectionTarget;

public class StickyListView extends ExpandableListView {
    private ExpandableListView.OnChildClickListener childClickListener;
    private final ExpandableListView.OnChildClickListener internalChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
            throw null;
        }
    };

    public StickyListView(Context context) {
        super(context);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTarget getSectionTarget() {
        return null;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // This runs after super.setAdapter, so the list already holds the adapter when s_2.a
        // receives it.
        s_2.a(adapter);
    }

    @Override
    public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
        // After this call the platform invokes internalChildClickListener, not the stored listener
        // directly.
        this.childClickListener = onChildClickListener;
        super.setOnChildClickListener(this.internalChildClickListener);
    }

}

/*
 * Tracks the expanded flag and a related component id for a view that implements Expandable, and
 * saves and restores both through a Bundle. After a restore that comes back expanded, it tells an
 * enclosing CoordinatorLayout that the view changed, so that layout can update its dependent
 * views.
 */
package ui.expand;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableStateHelper {
    private final View view;
    private boolean expanded = false;
    private int expandedComponentId = 0;

    public ExpandableStateHelper(Expandable expandedComponent) {
        // The cast requires the Expandable passed in to be a View itself; otherwise construction
        // throws ClassCastException.
        this.view = (View) expandedComponent;
    }

    private void notifyCoordinator() {
        ViewParent parent = view.getParent();
        // Only a direct CoordinatorLayout parent is notified; any other parent, or none, is
        // ignored.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentId() {
        return expandedComponentId;
    }

    public void setExpandedComponentId(int expandedComponentId) {
        this.expandedComponentId = expandedComponentId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreInstanceState(Bundle savedState) {
        // Missing keys fall back to collapsed and id 0, which match the field defaults; the keys
        // must match those written in onSaveInstanceState.
        expanded = savedState.getBoolean("expanded", false);
        expandedComponentId = savedState.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            notifyCoordinator();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }
}

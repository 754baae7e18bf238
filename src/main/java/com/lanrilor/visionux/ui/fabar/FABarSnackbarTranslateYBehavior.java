/*
 * Coordinator layout behavior that moves a LinearLayout child up out of the way of Snackbar
 * layouts. The parent registers every Snackbar layout as a dependency through layoutDependsOn. It
 * then calls onDependentViewChanged whenever one moves, and the offset is recomputed from all
 * overlapping snackbars. Removing a dependency resets the offset to zero.
 */
package com.lanrilor.visionux.ui.fabar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class FABarSnackbarTranslateYBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public FABarSnackbarTranslateYBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the most negative value of translationY minus height over the overlapping snackbars.
     * For example, a 144 px snackbar at translationY 0 gives -144, and one slid down by 40 gives
     * -104. With no overlap the result is 0.
     */
    float calculateTranslationY(CoordinatorLayout parent, View child) {
        float transY = 0;
        List<View> dependencies = parent.getDependencies(child);
        for (int i = 0; i < dependencies.size(); i++) {
            View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, view)) {
                transY = Math.min(transY, view.getTranslationY() - view.getHeight());
            }
        }
        return transY;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        float transY = calculateTranslationY(parent, child);
        child.setTranslationY(transY);
        // Returning false tells the parent that the child's size and position are unchanged, since
        // only its translation was set.
        return false;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, LinearLayout child, View dependency) {
        child.setTranslationY(0);
    }
}

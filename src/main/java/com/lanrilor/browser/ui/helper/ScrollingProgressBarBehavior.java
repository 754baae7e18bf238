/*
 * Coordinator behavior that makes a child depend on any AppBarLayout sibling and moves the child
 * the same way the bar moves. The bar's top at the first change serves as the baseline.
 */
package com.lanrilor.browser.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScrollingProgressBarBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private float appBarOffset = -1;

    public ScrollingProgressBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            // -1 means no baseline has been captured yet.
            if (appBarOffset == -1) {
                appBarOffset = dependency.getTop();
            }

            // Baseline 0 and bar top -56 give -56, so the child moves up together with the bar.
            float translationY = dependency.getTop() - appBarOffset;
            child.setTranslationY(translationY);
        }
        // Returning true reports to the coordinator that the child moved.
        return true;
    }
}
